package ar.com.lanmerix.quic.support.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.com.lanmerix.quic.beans.ABean;

import java.util.List;

/**
 * Adapter over a list of beans, one item layout for all. It inflates the layout, asks the subclass
 * for the holder and reports item taps and long presses to the listener, which may be null.
 */
public abstract class AItemRecyclerView extends RecyclerView.Adapter<AViewHolder> {

	protected Context context;
	protected IRecyclerViewListener listener;
	private int itemLayoutRes;
	private List<? extends ABean> items;

	public AItemRecyclerView(Context context, IRecyclerViewListener listener, int itemLayoutRes) {
		this.context = context;
		this.listener = listener;
		this.itemLayoutRes = itemLayoutRes;
	}

	public abstract AViewHolder createViewHolder(View view);

	/**
	 * Vertical list.
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		setRecyclerView(recyclerView, new LinearLayoutManager(recyclerView.getContext()));
	}

	public void setRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(this);
	}

	/**
	 * Null shows an empty list. The same list again, changed in place, is redrawn too.
	 */
	public void setItems(List<? extends ABean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public AViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
		final AViewHolder holder = createViewHolder(view);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.rvClickedItem(holder.getBean(), position, holder, AItemRecyclerView.this);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int position = holder.getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.rvLongClickedItem(holder.getBean(), position, holder, AItemRecyclerView.this);
					return true;
				}
				return false;
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(AViewHolder holder, int position) {
		holder.setBean(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
