/*
 * Fetches one picture from a path on a background thread and shows it in an ImageView. The
 * constructor stores the path and view. doInBackground stores the fetched bitmap in the tmpBitmap
 * field, and onPostExecute reads that field on the UI thread. The returned string carries no data.
 */
package com.syvovio.mscreensynergy.directbroadcast;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.common.DownloadPicture;

public class DownloadShotCutAsyncTask extends AsyncTask<Integer, Integer, String>
{

    private DownloadPicture downloadPicture = null;
    private String path = "";
    private ImageView shotCutImageView = null;
    private Bitmap tmpBitmap = null;

    public DownloadShotCutAsyncTask(String path, ImageView shotCutImageView)
    {
        this.path = path;
        this.shotCutImageView = shotCutImageView;
        downloadPicture =  new DownloadPicture();
    }

    @Override
    protected void onPreExecute()
    {

    }


    @Override
    protected String doInBackground(Integer...integers)
    {
        System.out.println("doInBackground=="+ path);
        // Runs off the UI thread; 1280 and 720 are passed to DownloadPicture as its size
        // arguments, and a null result is allowed.
        tmpBitmap = downloadPicture.getPictureFromNetwork(path,1280,720);

        return "";
    }

    @Override
    protected void onPostExecute(String s)
    {
        // A null view or a failed fetch leaves the view's current image in place.
        if(null != shotCutImageView && null != tmpBitmap)
        {
            shotCutImageView.setImageBitmap(tmpBitmap);
        }

    }
}
