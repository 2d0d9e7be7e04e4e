/*
 * Loads phone zone codes from the asset zh_zero_code.txt, a JSON array of objects with keys c
 * (numeric code), i (index string) and n (zone name), into a list and two lookup maps, and
 * resolves codes to display names. loadZoneCodes must run before getZoneName or hasZoneCode can
 * find codes from the file. Each load clears the list, but the two maps are never cleared.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.model.PhoneZone;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ZoneCodeTable {

    /**
     * 区号列表
     */
    public static List<PhoneZone> zoneList = new ArrayList<>();
    /**
     * Keyed by the code as a decimal string; when several entries share a code, the first name
     * loaded is kept.
     */
    public static Map<String,String> codeToName = new HashMap<String,String>();
    /**
     * Maps name to code string; a repeated name takes the code of its last entry.
     */
    public static Map<String,String> nameToCode = new HashMap<String,String>();

    /**
     * 加载区号列表信息，读本地文件
     */
    public static void loadZoneCodes(Context context) {
        //先清除缓存列表
        zoneList.clear();
        InputStream zoneFis = null;
        try {
            // A missing asset or unparsable text is logged and leaves the list empty after the
            // clear.
            zoneFis = context.getAssets().open("zh_zero_code.txt");
            String zoneStrSrc = StreamUtil.readString(zoneFis);
            if (!TextUtils.isEmpty(zoneStrSrc)) {
                JSONArray recArry = new JSONArray(zoneStrSrc);
                for (int i = 0; i < recArry.length(); i++) {
                    // An entry lacking c, i or n is logged and skipped, and the rest still load.
                    try {
                        PhoneZone zone = new PhoneZone();
                        zone.mCode = recArry.getJSONObject(i).getInt("c");
                        zone.mIndexStr = recArry.getJSONObject(i).getString("i");
                        zone.mZoneName = recArry.getJSONObject(i).getString("n");
                        zoneList.add(zone);
                        if(!codeToName.containsKey(zone.mCode + "")){
                            codeToName.put(zone.mCode + "", zone.mZoneName);
                        }
                        nameToCode.put(zone.mZoneName, zone.mCode + "");

                    } catch (Exception e) {
                        AccountUtil.getLogger().errorWithThrowable("load default category error", e);
                    }
                }
            }
        } catch (Exception e) {
            AccountUtil.getLogger().errorWithThrowable("load default category error", e);
        } finally {
            if (zoneFis != null) {
                try {
                    zoneFis.close();
                } catch (Exception e) {
                    AccountUtil.getLogger().errorWithThrowable("load zoneCode File close error", e);
                }
            }
        }

    }

    public static String getZoneName(Context context, int code){
        String zoneName = "";
        // Codes 1, 44, 39 and 64 take localized resource strings over names from the file;
        // negative codes get the pick-from-list prompt; codes absent from the map get the
        // code-error string.
        if(code == 1){
            zoneName = context.getString(R.string.ac_login_america);
        }else if(code == 44){
            zoneName = context.getString(R.string.ac_login_england);
        }else if(code == 39){
            zoneName = context.getString(R.string.ac_login_etaly);
        }else if(code == 64){
            zoneName = context.getString(R.string.ac_login_newzealand);
        }else if (code < 0){
            zoneName = context.getString(R.string.ac_login_select_from_list);
        }else if(codeToName != null && codeToName.containsKey(code+"")){
            zoneName = codeToName.get(code + "");
        }else{
            zoneName = context.getString(R.string.ac_warn_country_code_error);
        }
        return zoneName;
    }

    /**
     * Expects the code as the decimal string used for codeToName keys, such as "44".
     */
    public static boolean hasZoneCode(String code){
        if(codeToName != null && codeToName.containsKey(code)){
            return true;
        }
        return false;
    }
}
