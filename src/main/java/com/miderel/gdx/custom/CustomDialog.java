/*
 * Builds an AlertDialog whose content is a padded vertical layout holding a scrollable radio
 * group. Callers append choice rows with addItem and text fields with addEditText, then read the
 * checked row's label with getSelectedItemText. The nested Builder records the title, the message
 * and up to three buttons itself, and applies them to a new CustomDialog in create(), so
 * builder-style setup still yields this subclass.
 */
package com.miderel.gdx.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.miderel.gdx.utils.GdxUtil;

public class CustomDialog extends android.app.AlertDialog {

	/**
	 * Root content view; the scroll area is its first child, so edit texts added later sit below
	 * the list.
	 */
	private LinearLayout container;
	/**
	 * Holds the radio rows, and keeps at most one of them checked.
	 */
	private RadioGroup rg;

	public CustomDialog(Context context) {
		super(context);

		int padding = GdxUtil.getDip(context, 8f);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(padding, padding, padding, padding);
		container.setLayoutParams(params);
		setView(container);

		// scroll area takes the remaining height
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		ScrollView sv = new ScrollView(context);
		container.addView(sv, lp);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		rg = new RadioGroup(context);
		rg.setOrientation(RadioGroup.VERTICAL);
		sv.addView(rg, p);
	}

	/**
	 * The field goes into the root layout after the scroll area, not into the scrolling list. Its
	 * layout params are read only after addView, because that is when the LinearLayout attaches
	 * margin-capable params; before it they would be null.
	 */
	public EditText addEditText() {
		EditText et = new EditText(getContext());
		et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		container.addView(et);

		int margin = GdxUtil.getDip(getContext(), 16f);
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) et.getLayoutParams();
		mp.setMargins(margin, 0, margin, 0);
		return et;
	}

	public void addItem(Bitmap icon, String name, boolean selected) {
		ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		RadioButton radio = new RadioButton(getContext());
		radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Ids follow insertion order: the first row gets 0, the second 1, and so on, which
		// getSelectedItemText uses to find the checked row.
		radio.setId(rg.getChildCount());
		// If several rows are added with selected true, the group keeps only the last one checked.
		radio.setChecked(selected);
		radio.setText(name);
		rg.addView(radio, rp);

		if (icon != null) {
			int size = GdxUtil.getDip(getContext(), 40f);
			Resources r = getContext().getResources();
			Drawable image = new BitmapDrawable(r, GdxUtil.createScaledBitmap(icon));
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
			// 40dp square at the row's right edge.
			image.setBounds(0, 0, size, size);
			radio.setCompoundDrawables(null, null, image, null);
		}

		int margin = GdxUtil.getDip(getContext(), 8f);
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) radio.getLayoutParams();
		// Sides get the full margin and top and bottom half of it; if getDip returns 12px, the
		// vertical margins are 6px.
		mp.setMargins(margin, margin/2, margin, margin/2);
	}

	public void addItem(String text, boolean selected) {
		addItem(null, text, selected);
	}

	/**
	 * Returns null when no row is checked; otherwise it returns the label of the row found by the
	 * checked id.
	 */
	public String getSelectedItemText() {
		String selected = null;
		if (rg.getCheckedRadioButtonId() != -1) {
			int id = rg.getCheckedRadioButtonId();
			View radioButton = rg.findViewById(id);
			selected = ((RadioButton) radioButton).getText().toString();
		}
		return selected;
	}

	public static class Builder extends android.app.AlertDialog.Builder {

		// Kept here, because the settings the base builder holds can't be handed to a CustomDialog.
		private CharSequence title, message;
		/**
		 * A later call for the same button kind overwrites its slot, so only the last text and
		 * listener set are kept.
		 */
		private final CharSequence[] buttonTexts = new CharSequence[3];
		private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			super(context);
		}

		@Override
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		@Override
		public Builder setTitle(int titleId) {
			// Resource ids are turned into text at once through the builder's context, then stored
			// like plain text.
			return setTitle(getContext().getText(titleId));
		}

		@Override
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		@Override
		public Builder setMessage(int messageId) {
			return setMessage(getContext().getText(messageId));
		}

		@Override
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		@Override
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(0, getContext().getText(textId), listener);
		}

		@Override
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		@Override
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(1, getContext().getText(textId), listener);
		}

		@Override
		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		@Override
		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(2, getContext().getText(textId), listener);
		}

		private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
			buttonTexts[index] = text;
			buttonListeners[index] = listener;
			return this;
		}

		@Override
		public CustomDialog create() {
			// A new CustomDialog with the title, message and buttons set on this builder.
			CustomDialog dialog = new CustomDialog(getContext());
			dialog.setTitle(title);
			dialog.setMessage(message);
			// Index 0, 1 and 2 are the positive, negative and neutral buttons.
			int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
			// Slots without text are skipped, so a button is added only when its setter got
			// non-null text; a null listener is passed through as is.
			for (int i = 0; i < which.length; i++) {
				if (buttonTexts[i] != null) {
					dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
				}
			}
			return dialog;
		}

	}

}
