/*
 * Builds a title-less dialog whose body is a vertical stack, filled in call order by the Builder's
 * text, content and button methods. Buttons go into a separate horizontal row that create appends
 * last. That row therefore ends up below everything else, whatever order the calls came in.
 */
package com.galravio.main.panel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/* 自定义对话框: 标题、消息、内容 View, 底部至多三个按钮 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		// Must run before any content is set, which create does later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private MyDialog dialog;
		private LinearLayout layout;
		private LinearLayout buttons;

		public Builder(Context context) {
			this.context = context;
			dialog = new MyDialog(context);
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// These padding values are raw pixels.
			layout.setPadding(24, 24, 24, 24);
			buttons = new LinearLayout(context);
		}

		public Builder setTitle(int title) {
			// Titles and messages reuse the platform title and message ids so they can be found by
			// those ids.
			return addText(context.getString(title), android.R.id.title, 20);
		}

		public Builder setMessage(int message) {
			return setMessage(context.getString(message));
		}

		public Builder setMessage(String message) {
			return addText(message, android.R.id.message, 16);
		}

		private Builder addText(String text, int id, int size) {
			TextView view = new TextView(context);
			view.setId(id);
			view.setText(text);
			view.setTextSize(size);
			// The 16 px bottom padding separates stacked texts.
			view.setPadding(0, 0, 0, 16);
			layout.addView(view);
			return this;
		}

		public Builder setContentView(View view) {
			layout.addView(view);
			return this;
		}

		public Builder setPositiveButton(int background, int text,
				DialogInterface.OnClickListener listener) {
			return addButton(background, text, listener, DialogInterface.BUTTON_POSITIVE,
					android.R.id.button1);
		}

		public Builder setNegativeButton(int background, int text,
				DialogInterface.OnClickListener listener) {
			return addButton(background, text, listener, DialogInterface.BUTTON_NEGATIVE,
					android.R.id.button2);
		}

		public Builder setNeutralButton(int background, int text,
				DialogInterface.OnClickListener listener) {
			return addButton(background, text, listener, DialogInterface.BUTTON_NEUTRAL,
					android.R.id.button3);
		}

		private Builder addButton(int background, int text,
				final DialogInterface.OnClickListener listener, final int which, int id) {
			Button button = new Button(context);
			button.setId(id);
			button.setBackgroundResource(background);
			button.setTextColor(Color.WHITE);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hands the dialog and the button's which code to the listener. The dialog is
					// not dismissed here, so the listener must do that, and it must not be null.
					listener.onClick(dialog, which);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(4, 0, 4, 0);
			buttons.addView(button, params);
			return this;
		}

		/**
		 * Call this once: a second call would add the already attached button row again, which
		 * LinearLayout rejects.
		 */
		public MyDialog create() {
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
