/*
 * Opens the full-screen image viewers. A single URI goes to the single-image activity, and a list
 * goes to the multi-image activity at a start position.
 */
package com.telretra.badminton.util;

import android.content.Context;
import android.content.Intent;

import com.telretra.badminton.lib.activity.MultiImageShowActivity;
import com.telretra.badminton.lib.activity.SingleImageShowActivity;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.imageselect.imageloader.BaseMultiImageShowActivity;
import net.lorleto.imageselect.imageloader.BaseSingleImageShowActivity;

public class MediaUtil {

    public static void image(Context context, String uri) {
        Intent i = new Intent(context, SingleImageShowActivity.class);
        i.putExtra(BaseSingleImageShowActivity.URI, uri);
        context.startActivity(i);
    }

    public static void images(Context context, List<String> uris, int position) {
        // A null or empty list starts nothing. A one-item list uses the single-image screen and
        // ignores position.
        if(uris == null || uris.size() == 0) return;
        if (uris.size() == 1) {
            Intent i = new Intent(context, SingleImageShowActivity.class);
            i.putExtra(BaseSingleImageShowActivity.URI, uris.get(0));
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, MultiImageShowActivity.class);
            // The cast needs the caller's list to be an ArrayList at runtime; any other List
            // implementation throws ClassCastException here.
            i.putExtra(BaseMultiImageShowActivity.URIS, (ArrayList<String>) uris);
            i.putExtra(BaseMultiImageShowActivity.POSITION, position);
            context.startActivity(i);
        }
    }

}
