// Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs, whose support
// libraries no registry serves): the members that the app calls, under the library's names, over the
// framework's AlertDialog. Buttons read their callbacks from the builder when pressed, so a callback
// set through getBuilder() after build() still counts.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private EditText inputEditText;
    private ListView listView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        setMessage(builder.content);
        setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPositivePressed();
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MaterialDialog.this.builder.onNegativeCallback != null) {
                        MaterialDialog.this.builder.onNegativeCallback.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
        setOnDismissListener(builder.dismissListener);
        setOnKeyListener(builder.keyListener);
        if (builder.items != null) {
            setView(createListView());
        } else if (builder.inputCallback != null) {
            inputEditText = new EditText(builder.context);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            setView(inputEditText);
        } else if (builder.progress) {
            setView(new ProgressBar(builder.context));
        }
    }

    private ListView createListView() {
        listView = new ListView(builder.context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                android.R.layout.simple_list_item_single_choice, builder.items));
        setSelectedIndex(builder.selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A choice ends the dialog; the callback's answer decides whether it stays selected.
                int previous = builder.selectedIndex;
                setSelectedIndex(position);
                dismiss();
                if (builder.listCallbackSingleChoice != null
                        && !builder.listCallbackSingleChoice.onSelection(MaterialDialog.this, view, position, builder.items[position])) {
                    setSelectedIndex(previous);
                }
            }
        });
        return listView;
    }

    private void onPositivePressed() {
        if (builder.inputCallback != null) {
            builder.inputCallback.onInput(this, inputEditText.getText());
        }
        if (builder.onPositiveCallback != null) {
            builder.onPositiveCallback.onClick(this, DialogAction.POSITIVE);
        }
    }

    public final Builder getBuilder() {
        return builder;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public int getSelectedIndex() {
        return builder.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        builder.selectedIndex = index;
        if (listView != null && index >= 0) {
            listView.setItemChecked(index, true);
        } else if (listView != null) {
            listView.clearChoices();
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {

        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected boolean cancelable = true;
        protected boolean progress;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected InputCallback inputCallback;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows a spinner under the content; only the indeterminate kind is drawn. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
