package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Android-PickerView 3.x library (no registry serves it): a picker of one to
 * three linked option levels. show() offers the first level as a plain list dialog, then the
 * chosen item's second-level list and its third-level list if given (each item followed by its
 * level's label); once every level is chosen the OnOptionsSelectListener gets the three indices
 * (0 for levels not given) and the last list shown. Colours are kept only.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int cancelColor;
        private int submitColor;
        private String label1;
        private String label2;
        private String label3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        /** Text shown after the items of each level, e.g. a unit. */
        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final Builder builder;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        choose(options1Items, builder.label1, new Chosen() {
            @Override
            public void onChosen(final int option1, View v1) {
                if (options2Items == null) {
                    builder.optionsSelectListener.onOptionsSelect(option1, 0, 0, v1);
                    return;
                }
                choose(options2Items.get(option1), builder.label2, new Chosen() {
                    @Override
                    public void onChosen(final int option2, View v2) {
                        if (options3Items == null) {
                            builder.optionsSelectListener.onOptionsSelect(option1, option2, 0, v2);
                            return;
                        }
                        choose(options3Items.get(option1).get(option2), builder.label3, new Chosen() {
                            @Override
                            public void onChosen(int option3, View v3) {
                                builder.optionsSelectListener.onOptionsSelect(option1, option2, option3, v3);
                            }
                        });
                    }
                });
            }
        });
    }

    private interface Chosen {
        void onChosen(int index, View list);
    }

    /** Shows the items as a list dialog and reports the index tapped. */
    private void choose(List<T> items, String label, final Chosen chosen) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i)) + (label == null ? "" : label);
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(builder.context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        chosen.onChosen(which, dialog[0].getListView());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog[0].show();
    }
}
