/*
 * Static registry of shown dialogs keyed by a caller-chosen tag, so that one dialog per tag is
 * visible and it can be closed later by tag alone. Each show method first closes any dialog under
 * the same tag, then builds the dialog, shows it and stores it in the shared map. Null or empty
 * texts skip the matching title, message or button. hideDialog cancels and forgets the dialog; a
 * dialog closed by its own buttons stays in the map until that tag is hidden or reused.
 */
package net.lorleto.qtlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

/**
 * dialog工具类
 */
public class DialogUtil {
    /**
     * Shared across all callers; an entry stays until hideDialog runs for its tag, keeping the
     * dialog referenced until then.
     */
    public static HashMap<String, Dialog> map = new HashMap<String, Dialog>();

    /**
     * 显示ProgressDialog
     *
     * @param tag                     唯一
     */
    public static void showProgressDialog(Context context, String tag, String title, boolean canCanceledOutside, DialogInterface.OnCancelListener onCancelListener) {
        // Replacing a tag cancels the old dialog, which also runs the old dialog's cancel
        // listener.
        hideDialog(tag);
        Dialog dialog = new ProgressDialog(context);
        // A null or empty title leaves the progress dialog without a title.
        if (title != null && !title.equals("")) {
            dialog.setTitle(title);
        }
        dialog.setCanceledOnTouchOutside(canCanceledOutside);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.show();
        map.put(tag, dialog);
    }

    /**
     * 显示AlertDialog
     *
     * @param tag                     唯一
     */
    public static void showAlertDialog(Context context, String tag, String title, String message, boolean canCanceledOutside, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnCancelListener onCancelListener) {
        // Closes any dialog already shown under this tag before a new one takes its place.
        hideDialog(tag);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        if (message != null && !message.equals("")) {
            builder.setMessage(message);
        }
        if (positiveButtonText != null && !positiveButtonText.equals("")) {
            // The listener may be null; the button is still added and simply has no extra action.
            builder.setPositiveButton(positiveButtonText, positiveOnClickListener);
        }
        if (negativeButtonText != null && !negativeButtonText.equals("")) {
            builder.setNegativeButton(negativeButtonText, negativeOnClickListener);
        }
        Dialog dialog = builder.create();
        // The cancel listener covers outside touches and the back key, not clicks on the buttons.
        dialog.setCanceledOnTouchOutside(canCanceledOutside);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.show();
        // Stored after show, so a later hideDialog with the same tag can close it.
        map.put(tag, dialog);

    }

    /**
     * 显示单选AlertDialog
     *
     * @param tag                     唯一
     */
    public static void showSingleChoiceAlertDialog(Context context, String tag, String title, String[] items, DialogInterface.OnClickListener singleOnClickListener,
                                                   boolean canCanceledOutside, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveOnClickListener,
                                                   DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnCancelListener onCancelListener) {
        hideDialog(tag);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        // The list is added only when there are items and a listener; the first item, index 0,
        // starts selected.
        if (items != null && items.length > 0 && singleOnClickListener != null) {
            builder.setSingleChoiceItems(items, 0, singleOnClickListener);
        }
        if (positiveButtonText != null && !positiveButtonText.equals("")) {
            builder.setPositiveButton(positiveButtonText, positiveOnClickListener);
        }
        if (negativeButtonText != null && !negativeButtonText.equals("")) {
            builder.setNegativeButton(negativeButtonText, negativeOnClickListener);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canCanceledOutside);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.show();
        map.put(tag, dialog);
    }

    /**
     * 关闭Dialog
     */
    public static void hideDialog(String tag) {
        Dialog dialog = map.get(tag);
        if (dialog != null) {
            // cancel rather than dismiss, so the dialog's OnCancelListener fires when it is closed
            // by tag.
            dialog.cancel();
        }
        // Removing the entry after cancelling means a second call with the same tag does nothing.
        if (map.containsKey(tag)) {
            map.remove(tag);
        }
    }
}
