/*
 * Holds the title and image views of one RecyclerView row and acts as that row's own click
 * listener. A tap at adapter positions 0 through 5 opens Bus_BookTicket, and any other position
 * does nothing.
 */
package com.garvaren;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView txtTitle;
    public ImageView imageItem;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        // The holder registers itself as the listener, so each row's clicks come to onClick below.
        itemView.setOnClickListener(this);
        txtTitle = (TextView)itemView.findViewById(R.id.myImageViewText);
        imageItem = (ImageView)itemView.findViewById(R.id.myImageView);
    }

    @Override
    public void onClick(View view) {
        Intent itemIntent;
        // getPosition is read at click time. If it returns -1 because there is no position, the
        // tap falls to the default case, and every case from 0 to 5 opens the same screen.
        switch (getPosition()) {
            case 0:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                // The activity is started from the row view's own context, and the current screen
                // is not finished.
                view.getContext().startActivity(itemIntent);
                break;
            case 1:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                view.getContext().startActivity(itemIntent);
                break;
            case 2:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                view.getContext().startActivity(itemIntent);
                break;
            case 3:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                view.getContext().startActivity(itemIntent);
                break;
            case 4:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                view.getContext().startActivity(itemIntent);
                break;
            case 5:
                itemIntent = new Intent(view.getContext(),Bus_BookTicket.class);
                view.getContext().startActivity(itemIntent);
                break;
            default:
                break;
        }
    }

}
