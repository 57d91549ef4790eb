/*
 * Callbacks for a contact picker: a tapped group, or one contact inside a group.
 */
package com.rentarix.aihu.module.book.company;

/**
 * 选择联系人页面: 点选分组或分组中的联系人
 */
public interface SelectContact {
    void onSelectContact(int groupPositon, int childPositon);

    void onSelectGroup(int groupPositon);
}
