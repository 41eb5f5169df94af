/*
 * Lists coaches from an array with an avatar, name, type, a sample button and an activate button,
 * and passes taps to an OnAction listener. getView tags both buttons of a row with that row's
 * Coach, so the single onClick handler knows which coach was tapped. Tapping activate stores that
 * coach in mActive and refreshes the list, and each row then compares its coach with mActive to
 * show the activated state and label.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv2.sprottracker.R;
import com.calralix.app.model.Coach;

public class CoachingAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnAction {
        public void onPlaySample(Coach coach);

        public void onMakeActive(Coach coach);
    }

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Compared by reference in getView, so only the same Coach instance as an array element marks
     * a row as active.
     */
    private Coach mActive;
    private Coach[] mData;

    private OnAction mOnAction;

    public CoachingAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActive(Coach coachActive) {
        mActive = coachActive;
    }

    public Coach getActive() {
        return mActive;
    }

    public void setData(Coach[] mData) {
        this.mData = mData;
    }

    public Coach[] getData() {
        return mData;
    }

    public void setOnAction(OnAction onAction) {
        mOnAction = onAction;
    }

    public int getCount() {

        // No array set gives an empty list instead of an exception.
        return mData != null ? mData.length : 0;
    }

    @Override
    public Coach getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void onClick(View view) {
        Coach coach = (Coach) view.getTag();

        // Taps from other views fall through without effect.
        switch (view.getId()) {
            case R.id.tvCoachVoiceSample:
                if (mOnAction != null) {
                    mOnAction.onPlaySample(coach);
                }
                break;
            case R.id.tvCoachVoiceActive:
                // notifyDataSetChanged below redraws all rows, so the previously active coach's
                // button is deactivated and relabelled too.
                view.setActivated(true);
                mActive = coach;
                if (mOnAction != null) {
                    mOnAction.onMakeActive(coach);
                }

                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Coach coach = mData[position];

        // Listeners are attached only when a row is inflated; reused rows keep them, since the
        // adapter itself handles every tap.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.partial_celebrity_coaching_item, parent, false);

            View voiceActive = convertView.findViewById(R.id.tvCoachVoiceActive);
            voiceActive.setOnClickListener(this);

            View voiceSample = convertView.findViewById(R.id.tvCoachVoiceSample);
            voiceSample.setOnClickListener(this);
        }

        // Recycled rows must point their buttons at the coach shown now
        convertView.findViewById(R.id.tvCoachVoiceActive).setTag(coach);
        convertView.findViewById(R.id.tvCoachVoiceSample).setTag(coach);

        TextView activeBtn = (TextView) convertView.findViewById(R.id.tvCoachVoiceActive);
        boolean isActive = mActive == coach;
        activeBtn
                .findViewById(R.id.tvCoachVoiceActive)
                .setActivated(isActive);

        // With mActive at the second coach, that row reads R.string.selected and every other row
        // R.string.activer.
        activeBtn.setText(mActive == coach ? R.string.selected : R.string.activer);

        ImageView avatar = (ImageView) convertView.findViewById(R.id.ivCoachAvatar);
        avatar.setImageResource(coach.getAvatar());

        TextView name = (TextView) convertView.findViewById(R.id.tvCoachName);
        name.setText(coach.getName());

        TextView type = (TextView) convertView.findViewById(R.id.tvCoachType);
        type.setText(coach.getType());

        return convertView;
    }


}
