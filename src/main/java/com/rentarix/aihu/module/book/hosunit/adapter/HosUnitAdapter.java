/*
 * Binds rows of a mixed list of companies, departments and employees into shared holders, choosing
 * name, avatar, phone and section header by the item's runtime type. Company and employee rows get
 * a letter header from CharactorParseUtil.getSurname applied to their name. The header shows only
 * when it differs from the header of the row above it, checked through getItem(position - 1).
 * Employee phone numbers are masked before display.
 */
package com.rentarix.aihu.module.book.hosunit.adapter;

import android.text.TextUtils;
import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.AvatarImageDisplayer;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.model.Depart;
import com.rentarix.aihu.model.Employee;
import com.rentarix.aihu.model.Role;
import com.rentarix.aihu.module.base.AdapterBase;
import com.rentarix.aihu.util.CharactorParseUtil;

/**
 * 院属单位列表Adapter
 */
public class HosUnitAdapter extends AdapterBase<Role, HosUnitHolder> {

    @Override
    protected void process(int position, Role item, HosUnitHolder holder) {
        if (item instanceof CompanyInfo) { //企业
            CompanyInfo ci = (CompanyInfo) item;
            holder.tvName.setText(ci.getCompanyName());
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivAvatar.setImageResource(R.drawable.enterprise_architecture);
            // Each bind sets the header's visibility itself, because a row that shows a header can
            // come right after one that hid it.
            displayCompanyCataLog(position, ci, holder);
        } else if (item instanceof Depart) { //科室
            // Department rows never carry a header, so a department between two employees makes
            // the second employee open a new header.
            holder.tvCatalog.setVisibility(View.GONE); //不显示
            holder.tvNumber.setVisibility(View.GONE);
            holder.ivAvatar.setImageResource(R.drawable.enterprise_architecture);
            holder.tvName.setText(displayDepartName((Depart)item));
        }//医生
        else if (item instanceof Employee) {
            Employee emp = (Employee) item;
            // The header comes from the user name even when the row displays the voip value
            // instead.
            displayCataLog(position, item, holder);
            AvatarImageDisplayer.getInstance().get(emp.getPhoto(), holder.ivAvatar);
            if (TextUtils.isEmpty(emp.getPhone())) {
                holder.tvName.setText(emp.getVoip());
                // INVISIBLE keeps the number's space in the layout, unlike GONE.
                holder.tvNumber.setVisibility(View.INVISIBLE); //不显示号码
            } else {
                holder.tvName.setText(emp.getUserName());
                holder.tvNumber.setVisibility(View.VISIBLE);
                holder.tvNumber.setText(displayNumber(emp.getPhone()));
            }


        }
    }

    /**
     * 获取科室名称
     */
    private String displayDepartName(Depart item) {
        if(item==null) return "";
        item.getChildCount();
        return item.getDepartName();
    }


    /**
     * 格式化电话号码
     * 格式:139****333
     */
    private String displayNumber(String phone){
        if(!TextUtils.isEmpty(phone)){
            // The length must be at least 11 for both substrings; "13912345678" becomes "139" +
            // "****" + "5678" = "139****5678". Null, empty or shorter values fall through to
            // "...".
            if(phone.length()>=11){
                StringBuffer sb = new StringBuffer();
                sb.append(phone.substring(0, 3));
                sb.append("****");
                sb.append(phone.substring(7, phone.length()));
                return sb.toString();
            }
        }
        return "...";
    }

    /**
     * 是否显示目录
     */
    private void displayCompanyCataLog(int position, final CompanyInfo item, HosUnitHolder holder) {
        holder.tvCatalog.setVisibility(View.VISIBLE);
        String catalog = CharactorParseUtil.getSurname(item.getCompanyName());
        // An empty catalog hides the header and skips the comparison with the previous row.
        if(TextUtils.isEmpty(catalog)){
            holder.tvCatalog.setVisibility(View.GONE);
            return ;
        }
        // The first row has no predecessor, so its header is always shown.
        if(position==0){
            holder.tvCatalog.setText(catalog);
        }else {
            Role model = getItem(position - 1);
            if (model instanceof CompanyInfo) {
                CompanyInfo last = (CompanyInfo)model;
                String lastCat = CharactorParseUtil.getSurname(last.getCompanyName());
                // Equal headers on consecutive company rows show the header once, on the first row
                // of the run.
                if (catalog.equals(lastCat)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setText(catalog);
                }
            } else {
                // A company row after a row of another type always opens a new header.
                holder.tvCatalog.setText(catalog);
            }
        }
    }

    private void displayCataLog(int position, Role item, HosUnitHolder holder) {
        // Employee rows follow the same header rule as company rows, comparing only against a
        // previous employee.
        holder.tvCatalog.setVisibility(View.VISIBLE);
        String catalog = CharactorParseUtil.getSurname(((Employee)item).getUserName());
        if(TextUtils.isEmpty(catalog)){
            holder.tvCatalog.setVisibility(View.GONE);
            return ;
        }
        if(position==0){
            holder.tvCatalog.setText(catalog);
        }else {
            Role model = getItem(position - 1);
            // An employee right after a non-employee row always opens a new letter header.
            if (!(model instanceof Employee)) {
                holder.tvCatalog.setText(catalog);
            } else {
                Employee last = (Employee) model;
                String lastCat = CharactorParseUtil.getSurname(last.getUserName());
                if (catalog.equals(lastCat)) {
                    holder.tvCatalog.setVisibility(View.GONE);
                } else {
                    holder.tvCatalog.setText(catalog);
                }
            }
        }
    }
}
