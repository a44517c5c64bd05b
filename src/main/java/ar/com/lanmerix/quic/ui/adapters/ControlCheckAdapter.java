/*
 * RecyclerView adapter that shows one row per checkpoint, with six status icons, a comment icon
 * and a camera icon. onCreateViewHolder inflates the row and the ViewHolder wires all click
 * handlers once; onBindViewHolder then resets the icons and calls setCheckPoint to attach a bean
 * and highlight its status. A status tap writes the new status string into the bound bean itself,
 * so the choice stays in the list and survives the row being recycled. The comment icon hands the
 * bean to the IDialogComment listener given to the constructor, and refreshCheckPoints swaps the
 * whole list and redraws every row.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.CheckpointBean;
import ar.com.lanmerix.quic.beans.enumeration.ECheckPointStatus;

import java.util.ArrayList;

public class ControlCheckAdapter extends RecyclerView.Adapter<ControlCheckAdapter.ViewHolder> {

    private ArrayList<CheckpointBean> mCheckPoints;
    private final Context context;
    /**
     * Stored from the constructor but not read anywhere in this adapter.
     */
    private String type;
    private IDialogComment listener;

    public ControlCheckAdapter(ArrayList<CheckpointBean> mCheckPoints, Context context, String type, IDialogComment listener) {
        this.mCheckPoints = mCheckPoints;
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_control_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CheckpointBean checkPoint = mCheckPoints.get(position);
        // Reset comes first because setCheckPoint only clears the icons when the status is null; a
        // recycled row would otherwise keep the highlight of the bean it showed before.
        holder.resetBackground();
        holder.setCheckPoint(checkPoint);
    }

    @Override
    public int getItemCount() {
        return mCheckPoints.size();
    }

    /**
     * One holder per visible row; its checkPoint field is replaced on every bind, so the click
     * handlers always act on the bean currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CheckpointBean checkPoint;
        private TextView tvTitle;
        private ImageView ivOk;
        private ImageView ivRepair;
        private ImageView ivClean;
        private ImageView ivVerify;
        private ImageView ivChange;
        private ImageView ivMissing;
        private ImageView ivComment;
        private ImageView ivCamera;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivOk = itemView.findViewById(R.id.iv_ok);
            ivRepair = itemView.findViewById(R.id.iv_repair);
            ivClean = itemView.findViewById(R.id.iv_clean);
            ivVerify = itemView.findViewById(R.id.iv_verify);
            ivChange = itemView.findViewById(R.id.iv_change);
            ivMissing = itemView.findViewById(R.id.iv_missing);
            ivComment = itemView.findViewById(R.id.iv_comment);
            ivCamera = itemView.findViewById(R.id.iv_camera);

            // Each status handler follows the same order: clear all icons, store the new status
            // name in the bean, then rebind so exactly one icon ends up highlighted.
            ivOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.CHECKED.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.TO_REPAIR.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.TO_CLEAN.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.TO_VERIFY.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.TO_CHANGE.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivMissing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBackground();
                    checkPoint.setStatus(ECheckPointStatus.TO_FIND.getName());
                    ViewHolder.this.setCheckPoint(checkPoint);
                }
            });

            ivComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter does not show the comment dialog itself; the owner supplied
                    // through the constructor decides what to do with the bean.
                    listener.showDialog(checkPoint);
                }
            });

            ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera icon only shows a short toast and does not touch the bean.
                    Toast.makeText(context, "Cámara en desarrollo", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Stores the bean and paints its title and status; a null bean leaves the row's views as
         * they were.
         */
        private void setCheckPoint(CheckpointBean checkPoint) {

            this.checkPoint = checkPoint;
            if (this.checkPoint != null) {

                tvTitle.setText(this.checkPoint.getTitle());

                String status = this.checkPoint.getStatus();
                // The status is matched against literal strings, so a status name outside these
                // six cases leaves the icons as they were, which after the reset in
                // onBindViewHolder means none is highlighted.
                if (status != null)
                    switch (status) {
                        case "checked":
                            // The OK icon is the only one highlighted through its background as
                            // well as its image; the other five change only their image.
                            ivOk.setBackgroundResource(R.drawable.ic_check_green_50dp);
                            ivOk.setImageResource(R.drawable.ic_check_50dp);
                            break;
                        case "toRepair":
                            ivRepair.setImageResource(R.drawable.ic_check_blue_50dp);
                            break;
                        case "toClean":
                            ivClean.setImageResource(R.drawable.ic_check_purple_50dp);
                            break;
                        case "toVerify":
                            ivVerify.setImageResource(R.drawable.ic_check_yellow_50dp);
                            break;
                        case "toChange":
                            ivChange.setImageResource(R.drawable.ic_check_orange_50dp);
                            break;
                        case "toFind":
                            ivMissing.setImageResource(R.drawable.ic_check_red_50dp);
                            break;
                        default:
                            break;
                    }
                else
                    resetBackground();
            }
        }

        public CheckpointBean getCheckPoint() {
            return checkPoint;
        }

        /**
         * Puts all six status icons back to their neutral look; the comment and camera icons are
         * not touched.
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

    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the passed list show
     * up on the next redraw.
     */
    public void refreshCheckPoints(ArrayList<CheckpointBean> mCheckPoints) {
        this.mCheckPoints = mCheckPoints;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that owns the adapter to open a comment dialog for the tapped
     * checkpoint.
     */
    public interface IDialogComment {
        void showDialog(CheckpointBean checkPoint);
    }
}
