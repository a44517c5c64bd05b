/*
 * RecyclerView adapter that lists checklists, one row per ChecklistBean, showing a label and a
 * "name, surname - date" line. onBindViewHolder passes each bean to its holder's setChecklist, and
 * a tap on the row gives that bean to the IOnItemClickListener passed to the constructor.
 * refreshChecklist replaces the backing list and redraws every row.
 */
package ar.com.lanmerix.quic.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ChecklistBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListControlCheckerAdapter extends RecyclerView.Adapter<ListControlCheckerAdapter.ViewHolder> {

    private ArrayList<ChecklistBean> mChecklists;
    /**
     * Stored from the constructor but not read anywhere in this adapter.
     */
    private final Context context;
    private IOnItemClickListener listener;

    public ListControlCheckerAdapter(ArrayList<ChecklistBean> mChecklists, Context context, IOnItemClickListener listener) {
        this.mChecklists = mChecklists;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_control_checker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setChecklist(mChecklists.get(position));
    }

    @Override
    public int getItemCount() {
        return mChecklists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ChecklistBean checklist;
        private TextView tvChecklistName;
        private TextView tvNameOfWorkerPlusDate;

        /**
         * The click listener is set once per holder and reads the checklist field when tapped, so
         * it reports the bean bound at tap time.
         */
        public ViewHolder(View view) {
            super(view);
            tvChecklistName = view.findViewById(R.id.tv_checklist_name);
            tvNameOfWorkerPlusDate = view.findViewById(R.id.tv_name_of_worker_plus_date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(checklist);
                }
            });
        }

        public ChecklistBean getChecklist() {
            return checklist;
        }

        /**
         * Binding a null bean stores it but leaves the previous texts on screen.
         */
        public void setChecklist(ChecklistBean checklist) {
            this.checklist = checklist;
            if (this.checklist != null) {
                // The "#0000" prefix is fixed text and not zero padding: id 12 gives "Checklist
                // #000012" and id 12345 gives "Checklist #000012345".
                tvChecklistName.setText("Checklist #0000" + this.checklist.getId());
                String date = new SimpleDateFormat("dd/MM/yyyy").format(this.checklist.getDate());
                // The bean must have a date and a user, or this line fails; the date uses the
                // day/month/four-digit-year pattern.
                tvNameOfWorkerPlusDate.setText(this.checklist.getUser().getName() + ", " + this.checklist.getUser().getSurname() + " - " + date);
            }
        }
    }

    /**
     * The new list is kept by reference and every row is redrawn, with no item-level change
     * events.
     */
    public void refreshChecklist(ArrayList<ChecklistBean> mChecklists) {
        this.mChecklists = mChecklists;
        notifyDataSetChanged();
    }

    public interface IOnItemClickListener {
        void onItemClick(ChecklistBean checklistBean);
    }
}
