/*
 * Binds the questions of a crusher evaluation to list rows and sends row taps on to their
 * handlers. Each row splits the question text at its first colon into a title and a description.
 * The row paints two answer buttons from the question's status and has a comment icon and a camera
 * icon. The answer buttons write `CHECKED` or `TO_REPAIR` straight onto the bound `QuestionBean`
 * and rebind it to repaint. Comment taps go to an `ICommentListener`, and camera taps reach
 * `CrusherEvaluationActivity.attachPicture`. Nothing here saves a change; persisting the mutated
 * beans is left to the hosting activity.
 */
package ar.com.lanmerix.quic.ui.crusher.evaluation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

public class CrushedEvaluationAdapterRV extends AItemRecyclerView {

    /**
     * Implemented by the hosting activity to open a comment editor for the tapped question.
     */
    public interface ICommentListener {
        void showAddCommentDialog(QuestionBean questionBean);
    }

    private ICommentListener commentListener;

    /**
     * The row layout `item_crusher_evaluation` goes to the base class. `commentListener` is called
     * with no null check on each comment tap, so it must not be null.
     */
    public CrushedEvaluationAdapterRV(Context context, IRecyclerViewListener listener, ICommentListener commentListener) {
        super(context, listener, R.layout.item_crusher_evaluation);
        this.commentListener = commentListener;
    }

    /**
     * Each row view is wrapped in the `ViewHolder` below, which finds its children and wires its
     * four click listeners once at construction.
     */
    @Override
    public AViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends AViewHolder {

        private TextView tvTitle;
        private TextView tvDescription;

        private View btOk;
        private View btRepair;
        private View ivComment;
        private View ivCamera;

        /**
         * This is the question last bound to this row. The listeners read it when tapped, not when
         * created, so a recycled row acts on whatever question it currently shows.
         */
        private QuestionBean questionBean;

        public ViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tv_title);
            tvDescription = view.findViewById(R.id.tv_description);

            btOk = view.findViewById(R.id.btOk);
            btRepair = view.findViewById(R.id.btRepair);
            ivComment = view.findViewById(R.id.iv_comment);
            ivCamera = view.findViewById(R.id.iv_camera);

            // This changes the status on the shared bean itself, then rebinds so the buttons
            // repaint from the new status.
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionBean.setStatus(ECheckPointStatus.CHECKED);
                    setBean(questionBean);
                }
            });

            btRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionBean.setStatus(ECheckPointStatus.TO_REPAIR);
                    setBean(questionBean);
                }
            });

            // Editing is left to the listener, which gets the same bean instance and can write the
            // comment onto it.
            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListener.showAddCommentDialog(questionBean);
                }
            });

            ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera only works when the adapter was built with a
                    // `CrusherEvaluationActivity` as context; with any other context the tap does
                    // nothing.
                    if (context instanceof CrusherEvaluationActivity) {
                        CrusherEvaluationActivity evaluationActivity = (CrusherEvaluationActivity) context;
                        evaluationActivity.attachPicture(questionBean);
                    }
                }
            });


        }

        @Override
        public void setBean(ABean bean) {
            // The cast throws `ClassCastException` for any bean that is not a `QuestionBean`; a
            // null bean leaves the row's views as they were.
            this.questionBean = (QuestionBean) bean;
            if (questionBean != null) {

                String questionString = questionBean.getQuestion();
                // The text splits at the first colon only: "Belt: check: tension" gives the title
                // "Belt: " and the description "check: tension". `getQuestion()` must not be null
                // here.
                int posDosPuntos = questionString.indexOf(":");
                if (posDosPuntos >= 0) {
                    tvDescription.setText(questionString.substring(posDosPuntos + 1).trim());
                    tvTitle.setText(questionString.substring(0, posDosPuntos) + ": ");
                } else {
                    // With no colon, the whole text is the title and the description is cleared,
                    // so a recycled row shows no leftover text.
                    tvTitle.setText(questionBean.getQuestion());
                    tvDescription.setText("");
                }

                ECheckPointStatus status = questionBean.getStatus();
                // CHECKED and TO_REPAIR mark their button. A null status shows both unpressed, so a
                // reused row keeps no old answer.
                if (status == null) {
                    btOk.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_buttons_unpressed));
                    btRepair.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_buttons_unpressed));
                } else {
                    // Any status other than these two matches no case, so both buttons keep the
                    // backgrounds they already had.
                    switch (status) {
                        case CHECKED: {
                            btOk.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_button_green));
                            btRepair.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_buttons_unpressed));
                        }
                        break;
                        case TO_REPAIR: {
                            btRepair.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_button_accent));
                            btOk.setBackground(ContextCompat.getDrawable(context, R.drawable.shadow_gray_buttons_unpressed));
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public ABean getBean() {
            // This is null until the first `setBean` call.
            return questionBean;
        }
    }
}
