/*
 * Turns a list of missing profile field keys into one localized sentence. getMissingInfoString
 * maps each key to a label with getInfoText and joins the labels with ", ". It then fills one of
 * two format strings, depending on whether more than three keys are given.
 */
package com.teldetro.module.event;

import android.content.Context;

import com.teldetro.R;

import java.util.List;

public class EventUtils {
	/**
	 * info_list must not be null. An empty list gives an empty joined text, which still goes to
	 * the info_missing_less_than_3 format. A list of exactly three keys also uses that format.
	 */
	public static String getMissingInfoString(Context ctx, List<String> info_list){
        String missingInfo = "";
         
        // Example: for ["nick_name", "site", "birthday", "height"], only the first three labels
        // are joined. The format then gets that text plus the total count 4.
        if(info_list.size() > 3) {
        	for(int i = 0; i < 3; i ++) {
        		if(i > 0)
        			missingInfo += ", ";
        		missingInfo += getInfoText(ctx, info_list.get(i));
        	}        	
        	// The format string receives two arguments, the joined labels and the full list size.
        	return String.format(ctx.getString(R.string.info_missing_more_than_3), missingInfo, info_list.size());
        } else {
			for (int i = 0; i < info_list.size(); i++) {
				if (i > 0)
					missingInfo += ", ";
				missingInfo += getInfoText(ctx, info_list.get(i));
			}
			return String.format(ctx
					.getString(R.string.info_missing_less_than_3), missingInfo);
		}
	}
	
	/**
	 * The key is compared exactly and case-sensitively. A key matching no branch is returned
	 * unchanged, so an unknown key appears raw in the sentence. A null key throws on equals.
	 */
	public static String getInfoText (Context context, String info) {
        String missingInfo = info;
         
        if(info.equals("nick_name")) {
            missingInfo = context.getString(R.string.profile_nickname);
        }else if(info.equals("site")) {
            missingInfo = context.getString(R.string.profile_city);
        }else if(info.equals("user_gender")) {
            missingInfo = context.getString(R.string.profile_sex);
        }else if(info.equals("user_cell")) {
            missingInfo = context.getString(R.string.profile_phone);
        }else if(info.equals("user_email")) {
            missingInfo = context.getString(R.string.profile_email);
        }else if(info.equals("passport_name")) {
            missingInfo = context.getString(R.string.profile_name);
        }else if(info.equals("birthday")) {
            missingInfo = context.getString(R.string.profile_birthday);
        }else if(info.equals("id_type")) {
            missingInfo = context.getString(R.string.profile_idcard_type);
        }else if(info.equals("id_number")) {
            missingInfo = context.getString(R.string.profile_idcard_num);
           }else if(info.equals("address")) {
            missingInfo = context.getString(R.string.profile_address);
        }else if(info.equals("nationality")) {
            missingInfo = context.getString(R.string.profile_country);
        }else if(info.equals("emerge_name")) {
            missingInfo = context.getString(R.string.profile_emerge_name);
        }else if(info.equals("emerge_ship")) {
            missingInfo = context.getString(R.string.profile_emerge_ship);
        }else if(info.equals("emerge_cell")) {
            missingInfo = context.getString(R.string.profile_emerge_phone);
        }else if(info.equals("has_id_copy")
        		|| info.equals("has_medical_report")
        		|| info.equals("has_cert")) {
            missingInfo = context.getString(R.string.profile_certification);
        }else if(info.equals("blood_type")) {
            missingInfo = context.getString(R.string.profile_blood);
        }else if(info.equals("height")) {
            missingInfo = context.getString(R.string.profile_height);
        }else if(info.equals("weight")) {
            missingInfo = context.getString(R.string.profile_weight);
        }else if(info.equals("tshirt_size")) {
            missingInfo = context.getString(R.string.profile_shirt_size);
        }else if(info.equals("shoes_size")) {
            missingInfo = context.getString(R.string.profile_shoe_size);
        }
         
        return missingInfo;
	}
}
