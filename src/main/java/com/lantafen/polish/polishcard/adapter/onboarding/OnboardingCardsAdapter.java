/*
 * Supplies a CardSliderAdapter with onboarding cards, each showing one image resource and one
 * text. onCreateViewHolder inflates the card layout, bindVH hands the model at a position to the
 * holder, and the holder sets both views from it. The model list is kept by reference, and its
 * size gives the card count.
 */
package com.lantafen.polish.polishcard.adapter.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantafen.polish.polishcard.R;
import com.github.islamkhsh.CardSliderAdapter;

import java.util.List;

public class OnboardingCardsAdapter extends CardSliderAdapter<OnboardingCardsAdapter.OnboardingCardViewHolder> {

    private final List<OnboardingCardModel> items;

    public OnboardingCardsAdapter(List<OnboardingCardModel> items) {
        this.items = items;
    }

    @Override
    public void bindVH(OnboardingCardViewHolder holder, int position) {
        // CardSliderAdapter calls this hook to bind a card at the given position.
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public OnboardingCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboading_card_item,parent,false);
        return new OnboardingCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OnboardingCardViewHolder extends RecyclerView.ViewHolder {

        public OnboardingCardViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(OnboardingCardModel model) {
            // Views are looked up on each bind rather than kept in the holder.
            ImageView img = itemView.findViewById(R.id.image);
            TextView text = itemView.findViewById(R.id.text);

            img.setImageResource(model.imgRes);
            text.setText(model.text);
        }
    }

    /**
     * Fixed pair of a drawable resource id and a text; the nested holder reads the private fields
     * directly, which the enclosing class permits.
     */
    public static class OnboardingCardModel {
        private final int imgRes;
        private final String text;


        public OnboardingCardModel(int imgRes, String text) {
            this.imgRes = imgRes;
            this.text = text;
        }
    }
}
