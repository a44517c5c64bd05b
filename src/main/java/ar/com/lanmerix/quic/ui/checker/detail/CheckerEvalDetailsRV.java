/*
 * Adapter for the rows of one evaluation's answers. AItemRecyclerView inflates
 * item_checker_eval_detail, createViewHolder wraps the row in the inner ViewHolder, and setBean
 * fills that holder from a CheckerEvalDetailBean. The holder is an inner class so it can reach the
 * adapter's context for image loading. The comment and photo areas are shown or collapsed
 * separately for each row.
 */
package ar.com.lanmerix.quic.ui.checker.detail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalDetailBean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;
import ar.com.lanmerix.quic.common.ImageHelper;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

import com.squareup.picasso.Picasso;

/**
 * Binds the answers of an evaluation to item_checker_eval_detail: question, answer code with its
 * icon, the driver's comment and the photo.
 */
public class CheckerEvalDetailsRV extends AItemRecyclerView {

    /**
     * The listener may be null; the base adapter then ignores taps and long presses.
     */
    public CheckerEvalDetailsRV(Context context, IRecyclerViewListener listener) {
        super(context, listener, R.layout.item_checker_eval_detail);
    }

    @Override
    public AViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Inner, not static, so setBean can use the enclosing adapter's context field for the image
     * calls.
     */
    public class ViewHolder extends AViewHolder {

        /**
         * Stays null until the first setBean; getBean returns it so taps report this row's answer.
         */
        protected CheckerEvalDetailBean detail = null;

        protected TextView tvTitle;
        protected ImageView ivStatus;
        protected TextView tvStatus;
        protected View rlImageBody;
        protected ImageView ivPhoto;
        protected View rlCommentBody;
        protected TextView tvCommentValue;

        /**
         * Views are looked up once per inflated row and reused each time the row is bound again.
         */
        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            ivStatus = v.findViewById(R.id.iv_status);
            tvStatus = v.findViewById(R.id.tv_status);
            rlImageBody = v.findViewById(R.id.rl_image_body);
            ivPhoto = v.findViewById(R.id.iv_photo);
            rlCommentBody = v.findViewById(R.id.rl_comment_body);
            tvCommentValue = v.findViewById(R.id.tv_comment_value);
        }

        /**
         * Sets every view again, because a recycled row keeps the previous answer's look.
         */
        @Override
        public void setBean(ABean bean) {
            // The cast requires every item given to the adapter to be a CheckerEvalDetailBean; any
            // other bean type throws ClassCastException here.
            detail = (CheckerEvalDetailBean) bean;

            tvTitle.setText(detail.getQuestion());

            // Icons and letters as the checklist rows show them; an unanswered question (or an
            // unknown code) gets the generic icon and no letter.
            ECheckPointStatus answer = detail.getAnswer();
            if (answer == null) {
                ivStatus.setImageResource(R.drawable.ic_check_generic_50dp);
                tvStatus.setText("");
            } else {
                switch (answer) {
                    case CHECKED:
                        ivStatus.setImageResource(R.drawable.ic_check_green_50dp);
                        break;
                    case TO_REPAIR:
                        ivStatus.setImageResource(R.drawable.ic_check_blue_50dp);
                        break;
                    case TO_CLEAN:
                        ivStatus.setImageResource(R.drawable.ic_check_purple_50dp);
                        break;
                    case TO_VERIFY:
                        ivStatus.setImageResource(R.drawable.ic_check_yellow_50dp);
                        break;
                    case TO_CHANGE:
                        ivStatus.setImageResource(R.drawable.ic_check_orange_50dp);
                        break;
                    case TO_FIND:
                        ivStatus.setImageResource(R.drawable.ic_check_red_50dp);
                        break;
                }
                // The letter comes from the enum's key, so it is set for every non-null answer,
                // whichever icon the switch chose.
                tvStatus.setText(answer.getKey());
            }

            String comment = detail.getUserComments();
            // trim() makes a comment of only spaces count as empty, so the comment area collapses
            // instead of showing blank text.
            if (comment != null && !comment.trim().isEmpty()) {
                rlCommentBody.setVisibility(View.VISIBLE);
                tvCommentValue.setText(comment);
            } else {
                rlCommentBody.setVisibility(View.GONE);
            }

            String picture = detail.getPicture();
            if (picture != null && !picture.trim().isEmpty()) {
                rlImageBody.setVisibility(View.VISIBLE);
                ImageHelper.showImageFromURL(context, ivPhoto, picture);
            } else {
                rlImageBody.setVisibility(View.GONE);
                // A load still running for the row's previous answer must not land here.
                Picasso.with(context).cancelRequest(ivPhoto);
                // Cleared so the recycled view holds no earlier photo while it is hidden.
                ivPhoto.setImageDrawable(null);
            }
        }

        @Override
        public ABean getBean() {
            // Returns whatever was last bound, or null before any bind.
            return detail;
        }
    }
}
