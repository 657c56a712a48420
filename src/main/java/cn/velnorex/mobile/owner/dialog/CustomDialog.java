/*
 * Builds a themed dialog from an inflated custom_dialog layout holding a title, an optional
 * message, an optional extra view and up to two buttons. Callers set values on Builder and then
 * call create, which copies them into a new dialog, so only values set before create take effect.
 * A button whose text was never set is hidden, and a button with text but no listener simply
 * closes the dialog.
 */
package cn.velnorex.mobile.owner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.ecar.R;

/**
 * 自定义样式的对话框：标题、提示内容或自定义视图、确定/取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int theme;
		/**
		 * Unset values stay null; create reads a null message or button text as "hide this part".
		 */
		private String title, message, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			// Without a theme, the MyDialogStyleBottom style is used.
			this(context, R.style.MyDialogStyleBottom);
		}

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitle(int title) {
			this.title = context.getString(title);
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setMessage(int message) {
			this.message = context.getString(message);
		}

		public void setContentView(View view) {
			this.contentView = view;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
		}

		public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			setPositiveButton(context.getString(text), listener);
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
		}

		/**
		 * Each call builds a new dialog, but the same content view is added each time; a view can
		 * have only one parent, so a builder holding a content view supports one create.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, theme);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
			if (message == null) {
				tvMessage.setVisibility(View.GONE);
			} else {
				tvMessage.setText(message);
			}
			if (contentView != null) {
				((ViewGroup) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			// Passing BUTTON_POSITIVE and BUTTON_NEGATIVE lets one shared listener tell the
			// buttons apart through its which argument.
			button(layout, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, dialog);
			button(layout, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, dialog);
			dialog.setContentView(layout);
			return dialog;
		}

		/** 没有监听器时点击按钮关闭对话框 */
		private void button(View layout, int id, String text, final DialogInterface.OnClickListener listener,
				final int which, final CustomDialog dialog) {
			Button button = (Button) layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener set, closing is up to that listener: the dialog stays open
					// unless it calls dismiss.
					if (listener == null) {
						dialog.dismiss();
					} else {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
