/*
 * Reads, looks up and adds address-book entries through the Android contacts provider.
 * getPhoneContact walks the phone rows, building PhoneContact objects with a space-free number,
 * name, update time and photo or default head, then has getSIMContacts append SIM card rows to the
 * same list. queryNameByNum and isContactExist look numbers up, and checkReadPermission probes
 * whether the phone table can be read and has rows. insertCustomeService runs those two checks
 * before adding the service line through insetContact's three-step batch. Each query closes its
 * own cursor.
 */
package com.rentarix.aihu.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.model.PhoneContact;
import com.rentarix.common.log.L;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：通讯录操作
 */
@NBSInstrumented
public class ContactUtil {

    /**
     * Column order here must match the index constants below, which read cursor columns by
     * position.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID, Phone.CONTACT_LAST_UPDATED_TIMESTAMP};

    private static final int DISPLAY_NAME_INDEX = 0;
    private static final int PHONE_NUMBER_INDEX = 1;
    private static final int PHOTO_ID_INDEX = 2;
    private static final int CONTACT_ID_INDEX = 3;
    private static final int CONTACT_LAST_UPDATED_TIMESTAMP_INDEX = 4;

    /**
     * 查找系统联系人
     */
    public static List<PhoneContact> getPhoneContact() {

        List<PhoneContact> list = new ArrayList<>();

        ContentResolver resolver = SLDApplication.getInstance().getContentResolver();

        // 获取手机联系人
        Cursor cursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
                null, null, null);

        // The query returns one row per phone number, so a contact with two numbers yields two
        // PhoneContact entries; a null cursor skips straight to the SIM rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //得到手机号码
                String num = cursor.getString(PHONE_NUMBER_INDEX);
                //当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(num))
                    continue;
                // Only plain spaces are removed, so "1 23 45" becomes "12345" while dashes or
                // other separators stay.
                StringBuilder builderNum = new StringBuilder();
                for (char c : num.toCharArray()) {
                    if (' ' != c) {
                        builderNum.append(c);
                    }
                }
                String phoneNumber = builderNum.toString();
                //得到联系人名称
                String contactName = cursor.getString(DISPLAY_NAME_INDEX);
                //得到联系人ID
                Long contactid = cursor.getLong(CONTACT_ID_INDEX);
                //更新时间
                String lastModify = cursor.getString(CONTACT_LAST_UPDATED_TIMESTAMP_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                Long photoid = cursor.getLong(PHOTO_ID_INDEX);
                // The photo is opened by contact id, not photo id; a photo id of zero or below
                // uses the bundled default_head drawable instead.
                if (photoid > 0) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input =
                            ContactsContract.Contacts.
                                    openContactPhotoInputStream(resolver, uri);
                    contactPhoto = NBSBitmapFactoryInstrumentation.decodeStream(input);
                } else
                    contactPhoto = NBSBitmapFactoryInstrumentation.decodeResource(SLDApplication.getInstance().getResources(),
                            R.drawable.default_head);

                PhoneContact person = new PhoneContact();
                person.setName(contactName);
                person.setNum(phoneNumber);
                person.setHead(contactPhoto);
                person.setLastTime(lastModify);

                list.add(person);
            }

            cursor.close();
        }
        // SIM entries are appended after all phone entries, into the same list that is returned.
        getSIMContacts(SLDApplication.getInstance(), list);
        return list;
    }

    /**
     * Appends SIM card entries from the icc/adn provider to persons; unlike phone rows their
     * numbers keep their spaces and they get no head or update time. A null cursor adds nothing.
     */
    private static void getSIMContacts(Context context, List<PhoneContact> persons) {
        ContentResolver resolver = context.getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONE_NUMBER_INDEX);
                //当手机号码为空或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(DISPLAY_NAME_INDEX);

                PhoneContact person = new PhoneContact();
                person.setName(contactName);
                person.setNum(phoneNumber);

                persons.add(person);
            }

            phoneCursor.close();
        }
    }

    /**
     * 通过号码查询名称
     */
    public static String queryNameByNum(String num, Context context) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME},
                Phone.NUMBER + "=?", new String[]{num}, null);
        if (cursor != null) {
            // More than one matching row is treated as ambiguous and returns null, as does no
            // match; the number must equal the stored NUMBER text exactly, spaces included.
            if (cursor.getCount() > 1) {
                cursor.close();
                return null;
            }
            if (cursor.moveToFirst()) {
                String displayname = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                cursor.close();
                return displayname;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Adds one contact in a single batch: an empty raw contact, then a name row and a phone row
     * that take its id from result 0 by back reference, so the raw contact insert must stay first.
     */
    public static void insetContact(Context context, String name, String number) {

        ContentResolver resolver = context.getContentResolver();
        //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue("account_name", null)
                .withValue("account_type", null).build());
        //添加联系人名字
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());
        //添加手机号码
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
                .build());
        try {
            // Batch failures are printed and swallowed, so callers get no signal that nothing was
            // added.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the service contact, named by the icall_phone string with the hot_line2 number, only
     * when the phone table reads back non-empty and no entry matches that number.
     */
    public static void insertCustomeService(Context context) {
        String hotLine = context.getResources().getString(R.string.hot_line);
        String hotLine2 = context.getResources().getString(R.string.hot_line2);
        String serverPhone = context.getResources().getString(R.string.icall_phone);
        if (checkReadPermission(context)) {
            if (!isContactExist(context, hotLine2)) {
                insetContact(context, serverPhone, hotLine2);
            }
        }
    }

    public static boolean isContactExist(Context context, String phoneNum) {
        // Starts true so a lookup that throws counts as an existing contact, which keeps
        // insertCustomeService from inserting.
        boolean isExist = true;
        Cursor cursor = null;
        try {
            Uri personUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNum);
            cursor = context.getContentResolver().query(personUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // A null cursor or zero rows from the filter lookup is the only way to get false.
            if (cursor == null || cursor.getCount() == 0) {
                isExist = false;
            }
        } catch (Exception e) {
            L.e(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }


    public static boolean checkReadPermission(Context context) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            Uri personUri = Uri.parse("content://com.android.contacts/data/phones/");
            cursor = context.getContentResolver().query(personUri, null, null, null, null);
            // Any exception leaves false, and a readable but empty phone table also gives false,
            // so true means readable with at least one phone row.
            if (cursor != null && cursor.getCount() != 0) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }
}
