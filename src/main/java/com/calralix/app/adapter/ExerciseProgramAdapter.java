/*
 * Shows the exercise programs that match one of three difficulty modes, each row with a picture,
 * name, duration, description and a select button. setData stores the full list and setMode
 * changes the filter; either one calls updateData, which rebuilds mCurrentData, the list that
 * getCount and getView read. Tapping a row's select button hands the ExerciseProgram tagged on it
 * to the OnAction listener.
 */
package com.calralix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv2.sprottracker.R;
import com.calralix.app.model.ExerciseProgram;

import java.util.ArrayList;
import java.util.List;

public class ExerciseProgramAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Mode values map to workout-days-per-week ranges in updateData: easy up to 2, medium 3 to 4,
     * hard 5 to 7.
     */
    public static final int MODE_EASY = 0;
    public static final int MODE_MEDIUM = 1;
    public static final int MODE_HARD = 2;

    public interface OnAction {
        public void onSelectProgram(ExerciseProgram program);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private OnAction mOnAction;

    /**
     * Starts at 0, so MODE_EASY filtering applies until setMode is called.
     */
    private int mMode;

    private List<ExerciseProgram> mData;
    /**
     * Filtered view of mData, rebuilt in place by updateData; rows are built only from it.
     */
    private List<ExerciseProgram> mCurrentData = new ArrayList<ExerciseProgram>();

    public ExerciseProgramAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {

        return mCurrentData.size();
    }

    public List<ExerciseProgram> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        // Rows give no item object; callers get the program from the select button's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.partial_exercise_program, null);
            convertView.findViewById(R.id.tvExerciseProgramSelectIt)
                    .setOnClickListener(this);
        }

        ExerciseProgram program = mCurrentData.get(position);

        convertView.findViewById(R.id.tvExerciseProgramSelectIt)
                .setTag(program);

        ImageView picture = (ImageView) convertView.findViewById(R.id.ivChooseTrainingPicture);
        // Cleared before any load so a reused row does not show the previous program's picture,
        // nor any picture when there is no URL.
        picture.setImageDrawable(null);
        if (program.hasImageUrl()) {
            ImageLoader.getInstance().displayImage(program.getImageUrl(), picture);
        }

        TextView title = (TextView) convertView.findViewById(R.id.tvExerciseProgramTitle);
        title.setText(program.getName());

        TextView duration = (TextView) convertView.findViewById(R.id.tvExerciseProgramDuration);
        duration.setText(mContext.getString(R.string.varighet_uker, program.getDuration()));

        TextView description = (TextView) convertView.findViewById(R.id.tvExerciseProgramDescription);
        description.setText(program.getDescr());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvExerciseProgramSelectIt:
                if (mOnAction != null) {
                    mOnAction.onSelectProgram((ExerciseProgram) v.getTag());
                }
                break;
        }
    }

    public void setData(List<ExerciseProgram> data) {
        mData = data;
        updateData();
    }

    /**
     * Refiltering happens only when the mode actually changes.
     */
    public void setMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            updateData();
        }
    }

    public void setOnAction(OnAction onAction) {
        mOnAction = onAction;
    }

    /**
     * Does nothing until setData has supplied a list.
     */
    public void updateData() {
        if (mData == null || mCurrentData == null) {
            return;
        }

        mCurrentData.clear();
        for (ExerciseProgram program : mData) {
            boolean add = false;

            if (mMode == MODE_EASY) {
                // The upper-bound-only check also admits programs with 0 workout days.
                add = program.getWorkoutDaysPerWeek() <= 2 ? true : false;
            } else if (mMode == MODE_MEDIUM) {
                add = program.getWorkoutDaysPerWeek() <= 4 && program.getWorkoutDaysPerWeek() >= 3 ? true : false;
            } else if (mMode == MODE_HARD) {
                // A program with 4 days per week appears only under MODE_MEDIUM; one with 8
                // matches no mode and is never shown.
                add = program.getWorkoutDaysPerWeek() <= 7 && program.getWorkoutDaysPerWeek() >= 5 ? true : false;
            }

            if (add) {
                mCurrentData.add(program);
            }
        }

        // Invalidation makes the list drop its current rows and rebuild from the new filtered
        // list.
        notifyDataSetInvalidated();
    }
}
