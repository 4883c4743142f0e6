// Stand-in for xUtils 2 (com.lidroid.xutils.ViewUtils), written for this app: sets the @ContentView layout,
// fills @ViewInject fields and binds @OnClick methods of the handler's own class.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Sets the activity's @ContentView layout first, then binds views and clicks found in it. */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Binds views and clicks of the handler (e.g. a fragment) found under root. */
	public static void inject(Object handler, View root) {
		Class<?> type = handler.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			try {
				View view = root.findViewById(viewInject.value());
				if (view != null) {
					field.setAccessible(true);
					field.set(handler, view);
				}
			} catch (Throwable e) {
				LogUtils.e("注入控件失败: " + field.getName(), e);
			}
		}
		for (Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			for (int id : onClick.value()) {
				try {
					View view = root.findViewById(id);
					if (view != null) {
						method.setAccessible(true);
						view.setOnClickListener(new ClickListener(handler, method));
					}
				} catch (Throwable e) {
					LogUtils.e("绑定点击事件失败: " + method.getName(), e);
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener {

		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
