/*
 * Wraps Toast, ProgressDialog and AlertDialog building behind static calls. Only one progress
 * dialog is tracked, in a static field: showProgressDialog closes the previous one before storing
 * and showing the new one, and closeProgressDialog clears the field before dismissing. Alert and
 * list dialogs are not kept. Their buttons and the back key report to a DialogCallback, and a
 * CancelListener turns both the cancel button and cancellation into onCancel.
 */
package com.telretra.badminton.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * 提示、进度框和对话框。进度框同一时间只有一个，由closeProgressDialog关闭
 */
public class DialogManager {

	/** 对话框的回调：确定、选择列表项、取消（取消按钮或返回键） **/
	public interface DialogCallback {

		void onOk(DialogInterface dialog);

		void onItemSelect(DialogInterface dialog, int index);

		void onCancel(DialogInterface dialog);
	}

	/**
	 * The one progress dialog still tracked, or null when there is none; while set, it keeps the
	 * dialog's Context reachable.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {

		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度框，先关闭上一个
	 * 
	 * @param iconResId 图标，0或-1为没有图标
	 * @param indeterminate 是否为不确定进度
	 * @param canceledOnTouchOutside 点击框外是否关闭
	 * @param cancelable 返回键是否关闭
	 */
	public static void showProgressDialog(Context context, int iconResId, String message, boolean indeterminate,
			boolean canceledOnTouchOutside, boolean cancelable) {
		// Closing first keeps a single tracked dialog; otherwise the old one would stay on screen
		// with nothing left that could dismiss it.
		closeProgressDialog();
		ProgressDialog dialog = new ProgressDialog(context);
		// Only positive ids set an icon, so both 0 and -1 mean no icon.
		if (iconResId > 0) {
			dialog.setIcon(iconResId);
		}
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		progressDialog = dialog;
		dialog.show();
	}

	/** 关闭当前的进度框，没有时什么都不做 **/
	public static void closeProgressDialog() {
		// Taking and clearing the field first means a repeated call never acts on the same dialog
		// twice, and nothing stays tracked even if dismiss throws.
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		// A dialog that is no longer showing, for example one already cancelled with the back key,
		// is simply forgotten.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所在的Activity已经销毁
			}
		}
	}

	/**
	 * 提示对话框
	 * 
	 * @param iconResId 图标，-1为没有图标
	 * @param title 标题，为空时没有标题
	 * @param okText 确定按钮的文字，点击时回调onOk
	 * @param cancelText 取消按钮的文字，为空时没有取消按钮；点击或返回键时回调onCancel
	 * @param callback 可为null
	 */
	public static void showDialog(Context context, int iconResId, String title, String message, String okText,
			String cancelText, final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Unlike showProgressDialog, only -1 means no icon here; 0 is passed on to setIcon.
		if (iconResId != -1) {
			builder.setIcon(iconResId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onOk(dialog);
				}
			}
		});
		// One listener serves both the negative button and the cancel event, so the callback sees
		// onCancel for either.
		CancelListener cancel = new CancelListener(callback);
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, cancel);
		}
		// This is set even when there is no cancel button, so the back key still reports onCancel.
		builder.setOnCancelListener(cancel);
		builder.create().show();
	}

	/** 只显示一个View的对话框，点击框外关闭 **/
	public static void showDialog(Context context, View view) {
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 列表对话框，点击一项时回调onItemSelect(dialog, 位置)，返回键时回调onCancel
	 * 
	 * @param title 标题，为空时没有标题
	 */
	public static void showListDialog(Context context, String title, List<String> items,
			final DialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// The items are copied into an array, so later changes to the list do not show; which is
		// the clicked index into items.
		builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onItemSelect(dialog, which);
				}
			}
		});
		// A list dialog has no cancel button, so only cancelling it, for example with the back
		// key, reaches onCancel.
		builder.setOnCancelListener(new CancelListener(callback));
		builder.create().show();
	}

	/** 取消按钮和返回键都回调onCancel，callback可为null **/
	private static class CancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

		private final DialogCallback callback;

		CancelListener(DialogCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The button's which value is dropped, so a click is reported exactly like a cancel.
			onCancel(dialog);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (callback != null) {
				callback.onCancel(dialog);
			}
		}
	}
}
