/*
 * Adapter for the message center list. It holds message rows and at most one blank spacer row,
 * plus the local read and selection state. setMessages loads the first page, records each
 * message's read state and inserts the spacer between system and application messages;
 * appendMessages adds later pages without a spacer. The activity drives edit mode, select-all and
 * batch delete through MessageListActions. Rows handle opening (which marks the message read),
 * swipe-delete of one message and per-row selection. A successful batch delete posts a MessageStub
 * on EventBus.
 */
package com.renlalio.coach.features.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.RedPoint;
import com.daimajia.swipe.SwipeLayout;
import com.owen.photopicker.util.DensityUtil;
import com.renlalio.coach.R;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanMessageList;
import com.renlalio.coach.network.api.AuthObserver;
import com.renlalio.coach.network.api.AuthSubscriber;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageCenterActivity.MessageListActions {
    /**
     * Whether rows show the selection check. toggleEditMode flips it and a batch delete clears it.
     */
    private boolean editMode;
    private List<BeanMessageList.BeanMessage> messages;
    /**
     * Maps message id to whether the row counts as read; true hides the red point. setMessages and
     * appendMessages fill it from the server status, and markAsRead sets it to true locally.
     */
    private SparseBooleanArray readStates = new SparseBooleanArray();
    private Context context;
    /**
     * Ids ticked for batch delete. The spacer's id 0 is never added, because the spacer row has no
     * check and selectAll skips it.
     */
    private Set<Integer> selectedIds = new HashSet<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 is the spacer row and type 2 a message row; getItemViewType returns only these
        // two.
        if (1 == viewType) {
            viewHolder = new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_space, parent, false));
        } else if (2 == viewType) {
            viewHolder = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (2 != type) {
            return;
        }

        final BeanMessageList.BeanMessage message = messages.get(position);
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;

        // Listeners are set again on every bind because holders are recycled. Each listener must
        // capture this row's message and holder.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAsRead(message.getId());
                ViewMessageDetailActivity.start(context, message);
            }
        });
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMessage(message);
            }
        });

        if (editMode) {
            viewHolder.deleteCheck.setVisibility(View.VISIBLE);
            viewHolder.deleteCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this message in the selection and swaps the check image at once,
                    // without rebinding the list.
                    if (selectedIds.contains(message.getId())) {
                        selectedIds.remove(message.getId());
                        viewHolder.deleteCheck.setImageResource(R.drawable.icon_delete_msg_normal);
                    } else {
                        selectedIds.add(message.getId());
                        viewHolder.deleteCheck.setImageResource(R.drawable.icon_delete_msg_selected);
                    }
                }
            });

            // Repaints the check from selectedIds, so a recycled holder does not keep the image of
            // the row it showed before.
            if (selectedIds.contains(message.getId())) {
                viewHolder.deleteCheck.setImageResource(R.drawable.icon_delete_msg_selected);
            } else {
                viewHolder.deleteCheck.setImageResource(R.drawable.icon_delete_msg_normal);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.msgTypeContainer.getLayoutParams();
            // In edit mode the check takes the left space; otherwise the type icon gets a 15dp
            // left margin back. Both branches set the margin, because a recycled holder may come
            // from the other mode.
            params.leftMargin = 0;
            viewHolder.msgTypeContainer.setLayoutParams(params);
        } else {
            viewHolder.deleteCheck.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.msgTypeContainer.getLayoutParams();
            params.leftMargin = DensityUtil.dp2px(context, 15);
            viewHolder.msgTypeContainer.setLayoutParams(params);
        }

        if (readStates.get(message.getId())) {
            viewHolder.readStatePoint.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.readStatePoint.setVisibility(View.VISIBLE);
        }

        viewHolder.titleText.setText(message.getTitle());
        viewHolder.timeText.setText(message.getTime());
        // Type 1 messages show the system icon and no body text. Every other type shows the
        // application icon and its message text.
        if (1 == message.getType()) {
            viewHolder.msgTypeIcon.setImageResource(R.drawable.icon_message_system);
            viewHolder.contentText.setVisibility(View.GONE);
        } else {
            viewHolder.msgTypeIcon.setImageResource(R.drawable.icon_message_application);
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(message.getMessage());
        }
    }

    /**
     * The row is marked read locally right after the request is sent, without waiting for the
     * result; the callbacks ignore both the response and any error. notifyDataSetChanged then
     * hides the row's red point.
     */
    private void markAsRead(int id) {
        CoachApi.markMessageRead(id, new AuthObserver<Void>(context) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void handleData(Void aVoid) {
            }

            @Override
            public void onApiError(ApiException exception) {
            }
        });
        readStates.put(id, true);
        notifyDataSetChanged();
    }

    /**
     * Deletes one message by sending its id alone as the id string. The message is removed from
     * the list only on success.
     */
    private void deleteMessage(final BeanMessageList.BeanMessage message) {
        CoachApi.deleteMessages(String.valueOf(message.getId()), new AuthSubscriber<Void>(context) {
            @Override
            public void handleData(Void data) {
                onDeleted(data);
            }

            public void onDeleted(Void aVoid) {
                messages.remove(message);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(ApiException exception) {
                ToastUtils.show(exception.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null == messages) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Id 0 marks the spacer row that setMessages inserts; every other id is a message row.
        return messages.get(position).getId() == 0 ? 1 : 2;
    }

    public void setMessages(List<BeanMessageList.BeanMessage> messages) {
        // The passed list is kept and changed in place, since the spacer is added to it. Read
        // state is stored as status == 0, so status 0 counts as read.
        this.messages = messages;
        int systemCount = 0;
        int applicationCount = 0;
        for (int i = 0; i < this.messages.size(); ++i) {
            if (1 == messages.get(i).getType()) {
                ++systemCount;
            } else if (2 == messages.get(i).getType()) {
                ++applicationCount;
            }

            readStates.put(messages.get(i).getId(), messages.get(i).getStatus() == 0);
        }
        // An empty item (id 0) is shown as a spacer between system and application messages
        if (systemCount != 0 && applicationCount != 0) {
            // The spacer goes at index systemCount, which lands between the groups only when all
            // type-1 messages come before the type-2 ones. Example: 3 system and 2 application
            // messages give a spacer at index 3 and six rows. If either count is 0, no spacer is
            // added.
            this.messages.add(systemCount, new BeanMessageList.BeanMessage());
        }
        notifyDataSetChanged();
    }

    public void appendMessages(List<BeanMessageList.BeanMessage> messages) {
        // Before any first page has been set, the appended list simply becomes the adapter's list.
        if (this.messages == null) {
            this.messages = messages;
        } else {
            this.messages.addAll(messages);
        }
        for (BeanMessageList.BeanMessage message : messages) {
            readStates.put(message.getId(), message.getStatus() == 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleEditMode() {
        editMode = !editMode;
        // The selection is cleared on every toggle, so entering or leaving edit mode starts with
        // nothing ticked.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            for (BeanMessageList.BeanMessage message : messages) {
                // Skips the spacer so its id 0 is never sent for deletion.
                if (message.getId() != 0) {
                    selectedIds.add(message.getId());
                }
            }
        } else {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void deleteSelected() {
        if (selectedIds.isEmpty()) {
            ToastUtils.show(R.string.pls_select_message_first);
        } else {
            // Joins the selected ids with commas in the set's iteration order, then drops the
            // trailing comma: ids 5 and 9 become "5,9," and then "5,9". The empty case returns
            // above, so at least one id is present before trimming.
            StringBuilder idString = new StringBuilder();
            Iterator<Integer> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                idString.append(iterator.next())
                        .append(",");
            }

            String ids = idString.toString();
            ids = ids.substring(0, ids.length() - 1);
            CoachApi.deleteMessages(ids, new AuthSubscriber<Void>(context) {
                @Override
                public void handleData(Void data) {
                    onDeleted(data);
                }

                public void onDeleted(Void aVoid) {
                    // Removes every row whose id was sent, then leaves edit mode and clears the
                    // selection. The MessageStub event lets the activity reset its delete bar and
                    // button text, because the activity's edit flag is separate from this one.
                    for (Iterator<BeanMessageList.BeanMessage> messageIt = messages.iterator(); messageIt.hasNext(); ) {
                        BeanMessageList.BeanMessage msg = messageIt.next();
                        if (selectedIds.contains(msg.getId())) {
                            messageIt.remove();
                        }
                    }
                    editMode = false;
                    selectedIds.clear();
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new MessageStub());
                }

                @Override
                public void onFailure(ApiException exception) {
                    ToastUtils.show(exception.getMessage());
                }
            });
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView deleteText;
        ImageView deleteCheck;
        FrameLayout msgTypeContainer;
        ImageView msgTypeIcon;
        RedPoint readStatePoint;
        TextView titleText;
        TextView timeText;
        TextView contentText;

        public MessageViewHolder(View itemView) {
            super(itemView);

            // The item layout's root must be a SwipeLayout, as it is cast directly.
            swipeLayout = (SwipeLayout) itemView;
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            deleteCheck = (ImageView) itemView.findViewById(R.id.iv_delete_msg);
            msgTypeContainer = (FrameLayout) itemView.findViewById(R.id.fr_msg_type);
            msgTypeIcon = (ImageView) itemView.findViewById(R.id.iv_msg_type);
            readStatePoint = (RedPoint) itemView.findViewById(R.id.rd_read_state);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
