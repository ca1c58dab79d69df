/*
 * Binds a list of Card objects to rows that show each card's question and its number, and opens
 * CardDetailsActivity when a row is tapped. The context must be a CardsActivity, because getView
 * casts it both to find the header text and to start the details screen for a result under
 * CARD_DETAILS_REQUEST. The isRewarded flag is false unless the three-argument constructor sets
 * it, and it is only passed along in the intent.
 */
package com.lantafen.polish.polishcard.adapter.questionCards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.CardDetailsActivity;
import com.lantafen.polish.polishcard.activities.CardsActivity;
import com.lantafen.polish.polishcard.model.cards.Card;

import java.util.ArrayList;

public class CardsAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<Card> objects;
    Boolean isRewarded = false;

    public CardsAdapter(Context context, ArrayList<Card> cards) {
        ctx = context;
        objects = cards;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public CardsAdapter(Context context, ArrayList<Card> cards, Boolean isRewarded) {
        ctx = context;
        objects = cards;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isRewarded = isRewarded;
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
        // The id is the position itself, so the row at position 3 has id 3.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.card_item, parent, false);
        }
        // getView sets the text and the listener again on every bind, so a recycled convertView
        // never keeps data from an earlier card.
        Card card = getCard(position);
        // заполняем View в пункте списка данными из карточки: вопрос и номер
        ((TextView) view.findViewById(R.id.card_text)).setText(card.getQuestion());
        ((TextView) view.findViewById(R.id.order_number_text)).setText(Integer.valueOf(position+1).toString());
        view.setTag(position);
        // The header view is found when the row is bound, but its text is read only inside
        // onClick, so the title shown at tap time is the one that is sent.
        TextView headerText = ((CardsActivity)ctx).findViewById(R.id.header_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Запуск активити карточки
                Intent cardsIntent = new Intent(ctx, CardDetailsActivity.class);
                // The whole list goes with the position this row had when it was last bound.
                cardsIntent.putExtra("cardList", objects);
                cardsIntent.putExtra("position", position);
                cardsIntent.putExtra("cardName", headerText.getText());
                cardsIntent.putExtra("isRewarded", isRewarded);
                ((CardsActivity) ctx).startActivityForResult(cardsIntent, CardsActivity.CARD_DETAILS_REQUEST);
            }
        });

        return view;
    }

    // карточка по позиции
    private Card getCard(int position) {
        // The cast holds because the list is typed ArrayList<Card>.
        return ((Card) getItem(position));
    }
}
