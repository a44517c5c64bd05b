/*
 * Supplies the `item_checker_eval` row layout and a view holder to `AItemRecyclerView`. The holder
 * writes each evaluation's padded id as the title and its user name with creation date as the
 * subtitle. It hands the same bean back through `getBean`.
 */
package ar.com.lanmerix.quic.ui.checker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.beans.ABean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;
import ar.com.lanmerix.quic.support.DateUtils;
import ar.com.lanmerix.quic.support.StringTools;
import ar.com.lanmerix.quic.support.recyclerview.AItemRecyclerView;
import ar.com.lanmerix.quic.support.recyclerview.AViewHolder;
import ar.com.lanmerix.quic.support.recyclerview.IRecyclerViewListener;

public class CheckerEvalsRV extends AItemRecyclerView {


    public CheckerEvalsRV(Context context, IRecyclerViewListener listener) {
        super(context, listener, R.layout.item_checker_eval);
    }


    @Override
    public AViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


    public class ViewHolder extends AViewHolder {

        // datos
        protected CheckerEvalBean eval = null;
        // ui
        protected TextView tvTitle;
        protected TextView tvSubtitle;

        public ViewHolder(View v) {
            super(v);
            // defino la ui
            tvTitle = v.findViewById(R.id.tvTitle);
            tvSubtitle = v.findViewById(R.id.tvSubtitle);
        }


        @Override
        public void setBean(ABean bean) {
            // The cast assumes every item is a `CheckerEvalBean`, as both tab fragments supply.
            // The id is narrowed to int and padded to width 6 for the title.
            eval = (CheckerEvalBean) bean;
            // cargo la ui
            tvTitle.setText("Checklist #" + StringTools.fillWithZeros(6, (int) eval.getId()));
            // The subtitle joins the user name and formatted creation date with " - ".
            tvSubtitle.setText(eval.getUserName() + " - " + DateUtils.format4(eval.getCreatedAt()));
        }

        @Override
        public ABean getBean() {
            return eval;
        }
    }


}
