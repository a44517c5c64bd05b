/*
 * Row binder for a list of QuestionBean items built on the project's AItemRecyclerView base,
 * reusing the checkpoint row layout. The base receives the layout id and click listener, and calls
 * createViewHolder for each inflated row. Each holder binds a question's text and highlights the
 * icon for its ECheckPointStatus. A status tap writes the enum into the bean and rebinds the row.
 * The comment icon goes to the ICommentListener passed at construction, and the camera icon goes
 * to the hosting Check2Activity when there is one.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;
import ar.com.lanmerix.quic.beans.questions.QuestionBean;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;
import ar.com.lanmerix.quic.ui.commons.Check2Activity;

public class ControlCheckAdapterRV extends AItemRecyclerView {

    /**
     * Separate from the base class listener; this one only receives comment-icon taps.
     */
    private ICommentListener commentListener;

    public ControlCheckAdapterRV(Context context, IRecyclerViewListener listener, ICommentListener commentListener) {
        // The row layout is the same one ControlCheckAdapter uses, so both adapters rely on the
        // same view ids.
        super(context, listener, R.layout.item_control_check);
        this.commentListener = commentListener;
    }

    @Override
    public AViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Lets the host screen open its own dialog for adding a comment to the tapped question.
     */
    public interface ICommentListener {
        void showAddCommentDialog(final QuestionBean questionBean);
    }

    public class ViewHolder extends AViewHolder {

        /**
         * Replaced on every setBean call; all click handlers read this field, so they act on the
         * question currently bound to the row.
         */
        private QuestionBean questionBean;
        private TextView tvTitle;
        private ImageView ivOk;
        private ImageView ivRepair;
        private ImageView ivClean;
        private ImageView ivVerify;
        private ImageView ivChange;
        private ImageView ivMissing;
        private ImageView ivComment;
        private ImageView ivCamera;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            ivOk = view.findViewById(R.id.iv_ok);
            ivRepair = view.findViewById(R.id.iv_repair);
            ivClean = view.findViewById(R.id.iv_clean);
            ivVerify = view.findViewById(R.id.iv_verify);
            ivChange = view.findViewById(R.id.iv_change);
            ivMissing = view.findViewById(R.id.iv_missing);
            ivComment = view.findViewById(R.id.iv_comment);
            ivCamera = view.findViewById(R.id.iv_camera);

            ivOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    // The status is stored as the enum itself, not as a string name, and setBean
                    // then repaints from that value.
                    questionBean.setStatus(ECheckPointStatus.CHECKED);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    questionBean.setStatus(ECheckPointStatus.TO_REPAIR);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    questionBean.setStatus(ECheckPointStatus.TO_CLEAN);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    questionBean.setStatus(ECheckPointStatus.TO_VERIFY);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    questionBean.setStatus(ECheckPointStatus.TO_CHANGE);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivMissing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    questionBean.setStatus(ECheckPointStatus.TO_FIND);
                    ViewHolder.this.setBean(questionBean);
                }
            });

            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentListener.showAddCommentDialog(questionBean);
                }
            });

            ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is the one given to the base class; when it is not a
                    // Check2Activity, the tap does nothing.
                    if (context instanceof Check2Activity) {
                        Check2Activity check2Activity = (Check2Activity) context;
                        check2Activity.attachPicture(questionBean);
                    }
                }
            });
        }

        @Override
        public void setBean(ABean bean) {

            // The cast requires every bean handed to this adapter to be a QuestionBean; a null
            // bean leaves the row unchanged.
            questionBean = (QuestionBean) bean;
            if (questionBean != null) {

                tvTitle.setText(questionBean.getQuestion());

                ECheckPointStatus status = questionBean.getStatus();
                // The icons are reset inside setBean itself, so a recycled row never keeps an
                // earlier highlight, whatever the caller did beforehand.
                resetBackground();
                if (status != null) {

                    switch (status) {
                        case CHECKED:
                            // OK is highlighted through both background and image, while the other
                            // statuses swap only the icon image.
                            ivOk.setBackgroundResource(R.drawable.ic_check_green_50dp);
                            ivOk.setImageResource(R.drawable.ic_check_50dp);
                            break;
                        case TO_REPAIR:
                            ivRepair.setImageResource(R.drawable.ic_check_blue_50dp);
                            break;
                        case TO_CLEAN:
                            ivClean.setImageResource(R.drawable.ic_check_purple_50dp);
                            break;
                        case TO_VERIFY:
                            ivVerify.setImageResource(R.drawable.ic_check_yellow_50dp);
                            break;
                        case TO_CHANGE:
                            ivChange.setImageResource(R.drawable.ic_check_orange_50dp);
                            break;
                        case TO_FIND:
                            ivMissing.setImageResource(R.drawable.ic_check_red_50dp);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Returns the six status icons to their neutral drawables; the OK icon also gets its
         * background back.
         */
        private void resetBackground() {
            ivOk.setBackgroundResource(R.drawable.ic_check_generic_50dp);
            ivOk.setImageResource(R.drawable.ic_check_50dp);
            ivRepair.setImageResource(R.drawable.ic_check_generic_50dp);
            ivClean.setImageResource(R.drawable.ic_check_generic_50dp);
            ivVerify.setImageResource(R.drawable.ic_check_generic_50dp);
            ivChange.setImageResource(R.drawable.ic_check_generic_50dp);
            ivMissing.setImageResource(R.drawable.ic_check_generic_50dp);
        }

        @Override
        public ABean getBean() {
            // Returns the same bean object the row is bound to, including any status changed by
            // taps.
            return questionBean;
        }
    }
}
