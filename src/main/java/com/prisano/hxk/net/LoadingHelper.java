/*
 * Controls an overlay found in a given view: show makes it visible, hide removes it, and a tap on
 * its state view hides it and asks a listener to retry.
 */
package com.prisano.hxk.net;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prisano.hxk.R;

public class LoadingHelper
{
    private RelativeLayout containerView;
    private LinearLayout stateView;

    private OnRetryListener retryListener;

    public interface OnRetryListener
    {
        void onRetry();
    }

    public void setRetryListener(OnRetryListener listener)
    {
        this.retryListener = listener;
    }

    public void show()
    {
        containerView.setVisibility(View.VISIBLE);

        stateView.setEnabled(true);
    }

    public void hide()
    {
        containerView.setVisibility(View.GONE);
    }

    public LoadingHelper(View v)
    {
        // Both ids must exist under v; a missing state view makes the setOnClickListener call
        // below throw.
        containerView = v.findViewById(R.id.loadinghelper_containerView);
        stateView = v.findViewById(R.id.loadinghelper_stateView);
        stateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a listener a tap does nothing; with one, the overlay is hidden before
                // onRetry, so the retry can show it again.
                if (retryListener != null)
                {
                    hide();
                    retryListener.onRetry();
                }
            }
        });
    }
}
