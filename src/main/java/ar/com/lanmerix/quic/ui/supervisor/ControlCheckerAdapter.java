/*
 * Binds checkpoints to rows of a RecyclerView, one inflated item layout per checkpoint. The
 * adapter keeps the list it was given rather than a copy, and refreshChecklist swaps in a new list
 * and redraws every row. Each ViewHolder looks up its views once and then, on every bind, sets the
 * title, a status icon and letter, a colour swatch from the checkpoint's image value, and a
 * comment. The image and comment sections show only when their text is not blank.
 */
package ar.com.lanmerix.quic.ui.supervisor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.CheckpointBean;

import java.util.ArrayList;

public class ControlCheckerAdapter extends RecyclerView.Adapter<ControlCheckerAdapter.ViewHolder> {

    /**
     * The caller's list, used directly by both getItemCount and onBindViewHolder.
     */
    private ArrayList<CheckpointBean> mCheckPoint;
    private final Context context;

    public ControlCheckerAdapter(ArrayList<CheckpointBean> mCheckPoint, Context context) {
        this.mCheckPoint = mCheckPoint;
        this.context = context;
    }

    /**
     * Inflates against the parent without attaching, so the RecyclerView can add the row itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_control_checker, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.setCheckPoint(mCheckPoint.get(i));
    }

    @Override
    public int getItemCount() {
        return mCheckPoint.size();
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, because it gives no information about which
     * items changed.
     */
    public void refreshChecklist(ArrayList<CheckpointBean> checkPointBeans){
        this.mCheckPoint = checkPointBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivStatus;
        private TextView tvStatus;
        private RelativeLayout rlImageBody;
        private ImageView ivPhoto;
        private RelativeLayout rlCommentBody;
        private TextView tvCommentValue;

        private CheckpointBean checkPoint;

        public ViewHolder(View view) {
            super(view);
            tvTitle= view.findViewById(R.id.tv_title);
            ivStatus= view.findViewById(R.id.iv_status);
            tvStatus= view.findViewById(R.id.tv_status);
            rlImageBody= view.findViewById(R.id.rl_image_body);
            ivPhoto= view.findViewById(R.id.iv_photo);
            rlCommentBody= view.findViewById(R.id.rl_comment_body);
            tvCommentValue= view.findViewById(R.id.tv_comment_value);
        }

        /**
         * Rows are recycled, so each branch sets visibility explicitly; a null checkpoint leaves
         * the row as its previous binding left it.
         */
        public void setCheckPoint(CheckpointBean checkPoint){
            this.checkPoint = checkPoint;
            if (this.checkPoint != null){
                // Blank text, whitespace included, hides the image section; only a non-blank value
                // reaches the colour switch.
                if (!this.checkPoint.getImagen().trim().equals("")){
                    rlImageBody.setVisibility(View.VISIBLE);
                    // Maps the four known values to colour resources; any other non-blank value
                    // shows the section but leaves the background set by the row's previous
                    // binding.
                    switch (this.checkPoint.getImagen()) {
                        case "verde":
                            ivPhoto.setBackgroundColor(context.getResources().getColor(R.color.colorGreen1));
                            break;
                        case "amarillo":
                            ivPhoto.setBackgroundColor(context.getResources().getColor(R.color.colorYello2));
                            break;
                        case "rojo":
                            ivPhoto.setBackgroundColor(context.getResources().getColor(R.color.colorRed4));
                            break;
                        case "blue":
                            ivPhoto.setBackgroundColor(context.getResources().getColor(R.color.colorBlue3));
                            break;
                    }

                }else{
                    rlImageBody.setVisibility(View.GONE);
                }
                // A comment of only spaces counts as empty and hides the comment section.
                if (!this.checkPoint.getComment().trim().equals("")){
                    rlCommentBody.setVisibility(View.VISIBLE);
                    tvCommentValue.setText(this.checkPoint.getComment());
                }else{
                    rlCommentBody.setVisibility(View.GONE);
                }

                tvTitle.setText(this.checkPoint.getTitle());

                // Each of the five statuses gets its own icon colour and a one-letter tag, for
                // example "toVerify" gives the yellow icon and "V"; any other status keeps the
                // icon and letter from the row's previous binding.
                switch (checkPoint.getStatus()) {
                    case "toRepair":
                        ivStatus.setImageResource(R.drawable.ic_check_blue_50dp);
                        tvStatus.setText("R");
                        break;
                    case "toClean":
                        ivStatus.setImageResource(R.drawable.ic_check_purple_50dp);
                        tvStatus.setText("L");
                        break;
                    case "toVerify":
                        ivStatus.setImageResource(R.drawable.ic_check_yellow_50dp);
                        tvStatus.setText("V");
                        break;
                    case "toChange":
                        ivStatus.setImageResource(R.drawable.ic_check_orange_50dp);
                        tvStatus.setText("C");
                        break;
                    case "toFind":
                        ivStatus.setImageResource(R.drawable.ic_check_red_50dp);
                        tvStatus.setText("F");
                        break;
                }
            }
        }
    }
}
