// Replacement for KMPAutoComplTextView (not served by any registry here): an AutoCompleteTextView
// that suggests from the given list and hands the picked text on as a String.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

public class KMPAutoComplTextView extends AutoCompleteTextView {
    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    public KMPAutoComplTextView(Context context) {
        super(context);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(ArrayList<String> datas) {
        setThreshold(1);
        // ArrayAdapter's filter matches only at the start of an entry or of one of its words,
        // unlike the library, which matches anywhere in an entry.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(datas)));
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPopupItemClick(String.valueOf(parent.getItemAtPosition(position)), position);
            }
        });
    }
}
