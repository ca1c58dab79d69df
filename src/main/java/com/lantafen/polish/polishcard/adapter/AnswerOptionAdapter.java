/*
 * Shows a test question's answer options as radio buttons and locks in the first choice. Each row
 * shows the option's text in the device language when isNative is set and that language exists for
 * the option, otherwise its default text; changeToNative and changeToPL flip this and redraw. The
 * Next button's visibility marks that an answer was given: the first click shows it and later
 * clicks return early. That click disables the rows, colours the right option, colours a wrong
 * pick and sets isRight to false (API 16 and above), then stops the adapter reporting rows as
 * enabled.
 */
package com.lantafen.polish.polishcard.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.model.test.AnswerOption;

import java.util.ArrayList;
import java.util.Locale;

public class AnswerOptionAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    /**
     * Row positions, button tags and indexOf results all index into this list.
     */
    public ArrayList<AnswerOption> objects;
    /**
     * Null until the first option is clicked.
     */
    public AnswerOption selectedAnswerOption;
    /**
     * Starts true and becomes false only when a wrong option is picked, so it is meaningful only
     * after a selection.
     */
    public Boolean isRight = true;
    public  Boolean isNative = false;
    /**
     * A single flag for all rows; isEnabled(position) returns it whatever the position.
     */
    public  Boolean isEnabled = true;
    /**
     * Visible means an answer has already been chosen.
     */
    private Button nextButton;

    public AnswerOptionAdapter(Context context, ArrayList<AnswerOption> answerOptions, Button btnNext) {
        ctx = context;
        objects = answerOptions;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nextButton = btnNext;
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.answer_option_item, parent, false);
        }

        AnswerOption answerOption = getAnswerOption(position);

        // заполняем View в пункте списка данными из AnswerOption: Ответы
        RadioButton button = (RadioButton) convertView.findViewById(R.id.answerOptionButton);
        String currentLang = Locale.getDefault().getLanguage();
        // Example: device language "ru", isNative true and the option has "ru" content gives the
        // Russian text; if either check fails, the default option text is used.
        if (isNative && answerOption.haveLangContent(currentLang)) {
            button.setText(answerOption.getOption(currentLang));
        } else {
            button.setText(answerOption.getOption());
        }
        // Lets the shared click handler find which option was pressed.
        button.setTag(position);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View radioButton) {
                if (nextButton.getVisibility() == View.VISIBLE) return;

                // Assumes the radio button is a direct child of the row layout, which is a direct
                // child of the ListView.
                ListView listView = (ListView) radioButton.getParent().getParent();
                nextButton.setVisibility(View.VISIBLE);
                selectedAnswerOption = getAnswerOption((Integer) radioButton.getTag());

                // indexOf returns the first equal element, so each row maps to its own position
                // only while options are distinct under equals.
                for (AnswerOption option : objects) {
                    View view = getViewByPosition(objects.indexOf(option), listView);
                    view.setEnabled(false);
                    if (option.getIsRight() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(ContextCompat.getDrawable(ctx, R.color.rightAnswer));
                    }
                }
                if (selectedAnswerOption.getIsRight() == 0) {
                    View view = getViewByPosition(objects.indexOf(selectedAnswerOption), listView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(ContextCompat.getDrawable(ctx, R.color.wrongAnswer));
                        isRight = false;
                    }
                }

                ((AnswerOptionAdapter) listView.getAdapter()).disableAdapter();
                // disableAdapter on the line above makes every row report disabled; this then
                // disables the radio buttons in the rows currently attached.
                disableAllButtons(listView);
            }
        });

        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return isEnabled;
    }

    public void disableAdapter() {
        isEnabled = false;
    }

    // ответ ВАРИАНТ ОТВЕТА
    private AnswerOption getAnswerOption(int position) {
        return ((AnswerOption) getItem(position));
    }

    /**
     * Example: first visible position 2 with 4 children covers positions 2 to 5; pos 3 returns
     * child 1, while pos 7 asks the adapter for a freshly built row.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Only attached rows are touched, and each row's root must be a ConstraintLayout whose first
     * child is the radio button, or the cast fails.
     */
    public void disableAllButtons(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
                ConstraintLayout constraintLayout = ((ConstraintLayout) listView.getChildAt(i));
                constraintLayout.getChildAt(0).setEnabled(false);
        }
    }

    public void changeToNative() {
        isNative = true;

        // Redraws the rows so getView picks text by the new isNative value.
        notifyDataSetChanged();
    }

    public void changeToPL() {
        isNative = false;

        notifyDataSetChanged();
    }
}
