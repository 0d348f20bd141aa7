/*
 * Binds annotated view fields by reflection. The Activity and Dialog overloads take the window's
 * decor view and pass it with the holder to find(View, Object), which walks the holder's class
 * chain and sets each marked field to the view found under the resolved id.
 */
package com.gf.rruu.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 给带@ViewBinder的字段赋值：id取注解的值，为0时取与字段同名的R.id
 */
public class ViewFinder {

	public static void find(Activity activity) {
		find(activity.getWindow().getDecorView(), activity);
	}

	public static void find(Dialog dialog) {
		find(dialog.getWindow().getDecorView(), dialog);
	}

	public static void find(View view, Object holder) {
		Context context = view.getContext();
		Class<?> cls = holder.getClass();
		// 父类里的字段也要赋值，到系统类为止
		while (cls != null && cls != Object.class && !cls.getName().startsWith("android.")) {
			for (Field field : cls.getDeclaredFields()) {
				ViewBinder binder = field.getAnnotation(ViewBinder.class);
				if (binder == null) {
					continue;
				}
				int id = binder.value();
				if (id == 0) {
					id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
				}
				// getIdentifier gives 0 when no id of that name exists, so such fields are skipped
				// and keep their current value.
				if (id == 0) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(holder, view.findViewById(id));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			cls = cls.getSuperclass();
		}
	}
}
