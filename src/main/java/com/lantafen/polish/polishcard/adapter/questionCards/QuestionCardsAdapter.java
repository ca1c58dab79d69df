/*
 * Lists card sections as rows of buttons, with an extra last row named by the studied_questions
 * string. Each row shows lock, arrow and video icons according to the entry's isLocked and
 * isVideoAccess values, unless isPermitted is true. Each row also shows a card count, which it
 * gets by querying the database through DBUtil every time the row is bound. A tap on the row or
 * its button leads one of three ways: to the video-access dialog from the base class, to
 * PaymentModal, or to CardsActivity with the section's id and localized name.
 */
package com.lantafen.polish.polishcard.adapter.questionCards;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.CardsActivity;
import com.lantafen.polish.polishcard.adapter.BaseAdapterWithRewardedVideo;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.cards.CardQuestions;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionCardsAdapter extends BaseAdapterWithRewardedVideo {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<CardQuestions> objects;

    boolean isPermitted;
    private SQLiteDatabase db;
    public QuestionCardsAdapter(Context context, ArrayList<CardQuestions> questionCards, SQLiteDatabase db, boolean isPermitted) {
        ctx = context;
        objects = questionCards;
        // This adds to the caller's own list rather than a copy, so the caller's list grows by one
        // entry each time an adapter is built from it.
        objects.add(new CardQuestions(context.getString(R.string.studied_questions)));
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isPermitted = isPermitted;
        this.db = db;
        // Runs in the constructor, before any row is bound or clicked.
        initRewardedVideoAd(ctx);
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

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.test_item, parent, false);
        }
        // получаем раздел по позиции
        CardQuestions cardQuestions = getCardQuestions(position);
        // The icons below depend on the entry's flags. A locked entry (isLocked 1) without
        // permission shows the lock and hides the arrow, and it shows the video icon only when
        // isVideoAccess is 1. When isPermitted is true, every entry shows only the arrow.
        Button button = view.findViewById(R.id.button_test);
        button.setText(cardQuestions.getName(Locale.getDefault().getLanguage()));
        // The click handler reads the position back from the tag of whichever view was tapped, so
        // both the button and the row view must carry it.
        button.setTag(position);
        //блокировка разделов
        ((ImageView) view.findViewById(R.id.lock_icon)).setVisibility(
                cardQuestions.getIsLocked() == 0 || isPermitted?View.GONE:View.VISIBLE);
        ((ImageView) view.findViewById(R.id.arrow)).setVisibility(
                cardQuestions.getIsLocked() == 0 || isPermitted?View.VISIBLE:View.GONE);
        //Показ иконки просмотра за видео
        ((ImageView) view.findViewById(R.id.video_icon)).setVisibility(
                cardQuestions.getIsVideoAccess() == 0 || isPermitted ? View.GONE : View.VISIBLE);

        TextView questionsCount = view.findViewById(R.id.questions_count);
        // An entry without an id queries with a null id instead of failing on
        // toString().
        String cardQuestionsId = cardQuestions.getId() == null ? null : cardQuestions.getId().toString();
        // Only the size of the returned list is shown, and a new query runs each time this row is
        // bound.
        questionsCount.setText(String.valueOf(DBUtil.getCards(db, cardQuestionsId).size()));

        view.setTag(position);

        View.OnClickListener onClickListener = v -> {
            // The extras use the entry found through the tapped view's tag, while the branch tests
            // below use the entry captured when this listener was made. Both point to the same
            // position, because the tag and the listener are set again on every bind.
            CardQuestions clickedCardQuestions = getCardQuestions((Integer) v.getTag());

            //Запуск активити запроса оплаты
            Intent paymentIntent = new Intent(ctx, PaymentModal.class);
            paymentIntent.putExtra("call_source", ctx.getString(R.string.question_close_call_source));
            //Запуск активити отображения карточек
            Intent cardsIntent = new Intent(ctx, CardsActivity.class);
            cardsIntent.putExtra("cardQuestionsId", clickedCardQuestions.getId());
            cardsIntent.putExtra("cardName", clickedCardQuestions.getName(Locale.getDefault().getLanguage()));
            /**
             * Если раздел закрыт и разрешен доступ за просмотр видео
             */
            if (cardQuestions.getIsLocked() == 1 && cardQuestions.getIsVideoAccess() == 1 && !isPermitted) {
                // Both prepared intents go to the base-class dialog.
                showLockedWithVideoAccessDialog(ctx, paymentIntent, cardsIntent);

                /**
                 * если раздел закрыт
                 */
            } else if (cardQuestions.getIsLocked() == 1 && !isPermitted) {
                ctx.startActivity(paymentIntent);
                /**
                 * В любом другом случае
                 */
            } else {
                // This branch is reached for unlocked entries, or for any entry when isPermitted
                // is true.
                ctx.startActivity(cardsIntent);
            }
        };
        view.setOnClickListener(onClickListener);
        // The listener is set on the button as well as the row, because a Button handles its own
        // clicks.
        button.setOnClickListener(onClickListener);
        return view;
    }

    private CardQuestions getCardQuestions(int position){
        return ((CardQuestions) getItem(position));
    }
}
