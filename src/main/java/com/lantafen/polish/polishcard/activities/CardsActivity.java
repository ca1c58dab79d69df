package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.adapter.questionCards.CardsAdapter;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.google.android.gms.ads.AdView;

/**
 * Lists the cards of the section in the "cardQuestionsId" extra that are not studied yet, or,
 * without that extra, every studied card.
 */
public class CardsActivity extends PolishCardActivity {
    public static final int CARD_DETAILS_REQUEST = 1;

    private ListView cardsList;
    private SQLiteDatabase db;
    private Integer cardQuestionsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        setCurrentScreen("Вопросы раздела");

        initiateAdview((AdView) findViewById(R.id.adView));
        db = ((App) getApplication()).getWritableDb();

        Bundle extras = getIntent().getExtras();
        Object id = extras == null ? null : extras.get("cardQuestionsId");
        cardQuestionsId = id instanceof Integer ? (Integer) id : null;
        // CardsAdapter copies this header text into the card details screen.
        ((TextView) findViewById(R.id.header_text)).setText(getIntent().getStringExtra("cardName"));

        cardsList = findViewById(R.id.cards_list);
        loadCards();
    }

    /**
     * The card details screen may mark cards studied, which moves them out of this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARD_DETAILS_REQUEST) {
            loadCards();
        }
    }

    private void loadCards() {
        cardsList.setAdapter(new CardsAdapter(this,
                DBUtil.getCards(db, cardQuestionsId == null ? null : cardQuestionsId.toString()),
                getIntent().getBooleanExtra("isRewarded", false)));
    }
}
