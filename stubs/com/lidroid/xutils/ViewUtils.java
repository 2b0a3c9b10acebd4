// Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils.inject fills @ViewInject fields of an
// Activity from its layout and binds its @OnClick methods as click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(final Activity activity) {
		// The activity's own classes, up to the framework's.
		for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = activity.findViewById(vi.value());
				if (v == null) continue;
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				for (int id : oc.value()) {
					View v = activity.findViewById(id);
					if (v == null) continue;
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								m.invoke(activity, view);
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								if (t instanceof RuntimeException) throw (RuntimeException) t;
								if (t instanceof Error) throw (Error) t;
								throw new IllegalStateException(t);
							}
						}
					});
				}
			}
		}
	}
}
