/*
 * Fills a RecyclerView with a header row at position 0, followed by one row per HomeItemBean. Only
 * the row with one fixed title gets playback buttons and a volume bar. Binding that row stores its
 * holder in listHolder and calls setVoice. From then on, the shared click listener, playNew, the
 * seek bar listener and the volume-change receiver all work on that stored holder. setVoice links
 * the bar and the music stream volume in both directions: dragging the bar sets the volume, and
 * system volume broadcasts move the bar. Tapping the fixed-title row opens WebViewActivity, and
 * tapping any other list row opens VideoActivity.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.childcare.HomeItemBean;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter1 extends BaseRecycleViewAdapter {
    Context mContext;
    List<HomeItemBean> mList = new ArrayList<>();
    /**
     * These are view type ids, 0 for the header and 1 for everything else. getItemViewType returns
     * them and onCreateViewHolder compares against them.
     */
    int HEAD_TYPE = 0;
    int LIST_TYPE = 1;
    private AudioManager audiomanage;
    /**
     * Null until the fixed-title row is bound. The click listener, playNew and the receiver assume
     * that row has been bound first.
     */
    private ViewListHolder listHolder;
    /**
     * Stays true until the first tap on the play button. That tap calls playNew instead of pausing
     * or resuming.
     */
    boolean isFirst = true;

    public HomeAdapter1(List<HomeItemBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // The header type inflates item_head_layout. Every other type gets the list layout and its
        // seven bound views.
        if (viewType == HEAD_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_head_layout, parent, false);
            viewHolder = new ViewHeadHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_layout1, parent, false);
            viewHolder = new ViewListHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. With an empty list getItemCount is 1, so only the header
        // appears.
        if (position == 0) {
            return HEAD_TYPE;
        }
        return LIST_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have no fields to fill.
        if (holder instanceof ViewHeadHolder) {

        } else {
            // the list is shifted by one because of the header row
            int newPosition = position - 1;
            // The row being bound. The story row is also kept in the field, which the click
            // listener, setVoice and the volume receiver all act on.
            ViewListHolder listHolder = (ViewListHolder) holder;
            // For example, position 3 reads mList index 2, and position 1 reads index 0.
            listHolder.itemTitle.setText(mList.get(newPosition).getTitle());
            listHolder.itemTitle.
                    setCompoundDrawables(DrawableManger.getIconDrawable(mList.get(newPosition).getTileDrawableSrc()),
                            null, null, null);
            listHolder.itemIcon.setImageResource(mList.get(newPosition).getDrableBg());
            // Matches on exact title text. If two rows shared this title, each bind would
            // overwrite this.listHolder, and the last one bound would win.
            if (TextUtils.equals(mList.get(newPosition).getTitle(), "陪伴故事机")) {
                listHolder.playLayout.setVisibility(View.VISIBLE);
                this.listHolder = listHolder;
                setVoice();
                // All three buttons share one listener, which tells them apart by view id.
                listHolder.playIv.setOnClickListener(onClickListener);
                listHolder.lowerIv.setOnClickListener(onClickListener);
                listHolder.upperIv.setOnClickListener(onClickListener);
                listHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mContext.startActivity(new Intent(mContext, WebViewActivity.class));
                    }
                });
            } else {
                listHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, VideoActivity.class));
                    }
                });
                // Hiding the controls here matters because RecyclerView reuses holders. A holder
                // once used for the fixed-title row would otherwise still show its controls.
                listHolder.playLayout.setVisibility(View.GONE);
            }

        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // upper_iv and lower_iv both just call playNew. Only play_iv has state-dependent
            // behaviour.
            switch (v.getId()) {
                case R.id.upper_iv:
                    playNew();
                    break;
                case R.id.play_iv:
                    // The first tap goes to playNew and clears isFirst. After that, each tap
                    // checks MediaPlayerManager: if it is playing, the icon becomes peiban_02 and
                    // playback pauses; otherwise the icon becomes zanting_01 and playback resumes.
                    if (isFirst) {
                        playNew();
                        isFirst = false;
                    } else if (MediaPlayerManager.isPlaying()) {
                        listHolder.playIv.setImageResource(R.drawable.peiban_02);
                        MediaPlayerManager.pause();
                    } else {
                        listHolder.playIv.setImageResource(R.drawable.zanting_01);
                        MediaPlayerManager.resume();
                    }

                    break;
                case R.id.lower_iv:
                    playNew();
                    break;
            }
        }
    };

    /**
     * Only swaps the play button's icon to zanting_01, the same icon used on resume. No
     * MediaPlayerManager call is made here.
     */
    public void playNew() {
        listHolder.playIv.setImageResource(R.drawable.zanting_01);
    }

    public void setVoice() {
        // Uses the music stream's maximum as the bar's max, so progress values map one-to-one onto
        // volume steps.
        audiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audiomanage.getStreamMaxVolume(AudioManager.STREAM_RING);
        audiomanage.getStreamVolume(AudioManager.STREAM_RING);
        listHolder.voiceSeekbar.setMax(maxVolume);
        // A one-element array, so the anonymous listener below can update the value it captures.
        final int[] current = {audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC)};
        listHolder.voiceSeekbar.setProgress(current[0]);
        listHolder.voiceSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // it is called when Progress is changed.
                // we have to change volume here according to seek bar level.
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // Reads back the level the system actually applied and shows that value on the
                // bar, rather than the raw progress.
                current[0] = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                listHolder.voiceSeekbar.setProgress(current[0]);
            }
        });


        // 监听音量变化的广播
        IntentFilter filter = new IntentFilter();
        // Volume changes made outside the bar arrive through this broadcast, which keeps the bar
        // in step with them.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Reads the music stream level through the audiomanage set by setVoice and moves the stored
     * row's bar to match. setVoice is the only place this receiver is registered.
     */
    BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "android.media.VOLUME_CHANGED_ACTION")) {
                int current = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                listHolder.voiceSeekbar.setProgress(current);
            }
        }
    };

    @Override
    public int getItemCount() {
        // One extra slot for the header, which is why list rows subtract 1 from their position.
        return mList.size() + 1;
    }


    /**
     * Binds no fields; it only carries the header layout.
     */
    static class ViewHeadHolder extends RecyclerView.ViewHolder {

        ViewHeadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * These fields are package-private so the binding class can assign them. ButterKnife.bind in
     * the constructor fills them from the row view.
     */
    static class ViewListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.voice_seekbar)
        SeekBar voiceSeekbar;
        @BindView(R.id.upper_iv)
        ImageView upperIv;
        @BindView(R.id.play_iv)
        ImageView playIv;
        @BindView(R.id.lower_iv)
        ImageView lowerIv;
        @BindView(R.id.play_layout)
        LinearLayout playLayout;

        ViewListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
