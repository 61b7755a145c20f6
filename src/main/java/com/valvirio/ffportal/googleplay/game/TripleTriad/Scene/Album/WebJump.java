package com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Album;

import android.content.Intent;
import android.net.Uri;

import unnamed.AppController;

/**
 * Opens a card's link, a related site or a download page, in the device's browser.
 */
public class WebJump
{
    public void open(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppController.getContext().getActivity().startActivity(intent);
    }
}
