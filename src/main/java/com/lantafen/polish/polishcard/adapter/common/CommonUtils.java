package com.lantafen.polish.polishcard.adapter.common;

import com.lantafen.polish.polishcard.R;

public class CommonUtils {

    /**
     * The header picture of a legend section, chosen by the section id. Unknown ids and null get
     * the general picture.
     */
    public static int getImageIdByLegendSectionId(Integer legendSectionId) {
        if (legendSectionId == null) {
            return R.drawable.background_about_general;
        }
        switch (legendSectionId) {
            case 2:
                return R.drawable.background_about_interview;
            case 3:
                return R.drawable.background_about_form;
            case 4:
                return R.drawable.background_visa_by_card;
            case 1:
            default:
                return R.drawable.background_about_general;
        }
    }
}
