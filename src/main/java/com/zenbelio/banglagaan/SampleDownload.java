/*
 * Downloads the file at Common.songurl into an "airtunes" folder on external storage and shows a
 * dialog with a progress bar and a byte counter while it runs. onCreate takes the file name from
 * the last path segment of the URL. If that file already exists it asks for confirmation first;
 * otherwise it starts at once. Both paths create the folder, build the dialog with showProgress,
 * then run downloadFile on a new thread. downloadFile streams to disk in 1024-byte chunks and
 * posts each UI update through runOnUiThread, then dismisses the dialog and finishes, or shows a
 * toast on failure.
 */
package com.zenbelio.banglagaan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SampleDownload extends Activity{
/**
 * Set to the latest instance in onCreate and not read elsewhere in this class.
 */
private static SampleDownload parent;
	  private static Context context;
	  
	/**
	 * Running byte count, written by the download thread and read by the UI runnables; it starts
	 * at zero only for a new instance.
	 */
	int downloadedSize = 0;
    /**
     * Comes from URLConnection.getContentLength, which returns -1 when the server sends no length.
     */
    int totalSize =0;
    
    TextView cur_val;
    ProgressBar pb;
    
    Activity activity;
    
    Dialog dialog;
    
    private Dialog dlg;
    
    /**
     * Read once when the instance is built, so Common.songurl must be set before this activity
     * starts.
     */
    String dwnload_file_path = Common.songurl;
    
    String cachedir = "";
    /**
     * Ends with a slash, so filePath + fileName names a file inside the folder.
     */
    String filePath = Environment.getExternalStorageDirectory()+"/airtunes/";
   
    String fileName;
    File f;
    String abs;
    
    
   @Override
   public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.download);
    activity = this;
    SampleDownload.parent = SampleDownload.this;
    context = this.getApplicationContext();
     cachedir = this.getCacheDir().getAbsolutePath();
     
     fileName = dwnload_file_path.substring(dwnload_file_path.lastIndexOf("/")+1);
     
     // The extra "/" gives a doubled separator, which java.io.File collapses, so this is the same
     // path as abs.
     File myFile = new File(filePath + "/" + fileName);
     if (myFile.exists()){
    	 
 	     dlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon)
  	   	.setTitle("Confirmation")
  	   	.setPositiveButton("ok", new DialogInterface.OnClickListener()
  	       {
  	           public void onClick(DialogInterface dialog, int id)
  	           {
	               // mkdirs creates the folder and any missing parents; it returns false when the
	               // folder already exists, and the result is not checked.
	               f = new File(filePath);
	               f.mkdirs();
	               
	               abs = filePath+""+fileName;
	               f = new File(abs);
	               // showProgress must run before the thread starts, because the runnables posted
	               // by downloadFile use the pb, cur_val and dialog fields it assigns.
	               showProgress(dwnload_file_path);
	               new Thread(new Runnable() {
	               	    public void run() {
	               	    	downloadFile();
	               	    }
	               	  }).start(); 
  	           }
  	         
  	       
  	       }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
  	           
		public void onClick(DialogInterface dialog, int id) {
	               // Cancel closes the activity without downloading and leaves the existing file
	               // untouched.
	               activity.finish();
		}
  	       }).setMessage("You have already downloaded this file to " + filePath + ". Do you want to download it any away? ").create();
  	     
  	       dlg.show();
     }
     else
     {
	     // Same steps as the confirmed branch above, run without asking.
	     f = new File(filePath);
	     f.mkdirs();
	     
	     abs = filePath+""+fileName;
	     f = new File(abs);
	     showProgress(dwnload_file_path);
	     new Thread(new Runnable() {
	    	    public void run() {
	    	    	downloadFile();
	    	    }
	    	  }).start(); 
	    	   
     }
	    }
   /**
    * Runs on the worker thread, so every view change here goes through runOnUiThread.
    */
   void downloadFile(){
    
           try {
               URL fileUrl = new URL(dwnload_file_path);
               URLConnection URLConn = fileUrl.openConnection();
               InputStream inputStream = URLConn.getInputStream();
               // FileOutputStream creates or truncates the file at abs, so a confirmed re-download
               // overwrites the earlier copy.
               FileOutputStream fileOutput = new FileOutputStream(abs);
               totalSize = URLConn.getContentLength();
               runOnUiThread(new Runnable() {
                   public void run() {
                    pb.setMax(totalSize);
                    
                   }
               });
               byte[] buffer = new byte[1024];
               int bufferLength = 0;
             
               // read returns -1 at end of stream, which ends the loop.
               while ((bufferLength = inputStream.read(buffer)) > 0 ) {
                   fileOutput.write(buffer, 0, bufferLength);
                   downloadedSize += bufferLength;
                   
                   // update the progressbar //
                   runOnUiThread(new Runnable() {
                       public void run() {
                        pb.setProgress(downloadedSize);
                        // For 512000 of 1024000 bytes this gives 50, and the label shows "512KB /
                        // 1024KB (50%)", using division by 1000.
                        float per = ((float)downloadedSize/totalSize) * 100;
                        cur_val.setText("Downloaded " + downloadedSize/1000 + "KB / " + totalSize/1000 + "KB (" + (int)per + "%)" );
                
                       }
                   });
               }
              
               fileOutput.close();
               inputStream.close();
               runOnUiThread(new Runnable() {
                   public void run() {
                
                    // The dialog is dismissed before the activity finishes, so it is closed while
                    // its window still exists.
                    dialog.dismiss();
                    activity.finish();
                   }
               });
               
           } catch (MalformedURLException e) {
               // MalformedURLException is a subclass of IOException, so its catch has to come
               // first to be reached.
               showError("Error : MalformedURLException " + e);
               e.printStackTrace();
           } catch (IOException e) {
               showError("Error : IOException " + e);
               e.printStackTrace();    
           }
           catch (Exception e) {
               // Catches anything else the download throws, such as runtime exceptions, with a
               // generic message.
               showError("Error : Please check your internet connection " + e);    
           }
    }
 
   /**
    * Called from the download thread, so the toast is posted to the UI thread.
    */
   void showError(final String err){
    runOnUiThread(new Runnable() {
        public void run() {
            Toast.makeText(SampleDownload.this, err, Toast.LENGTH_LONG).show();
        }
    });
 
   }
   
   
   /**
    * abs and fileName must already be set, because the header text is built from them.
    */
   void showProgress(String file_path){
       dialog = new Dialog(SampleDownload.this);
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.myprogressdialog);
       dialog.setTitle("Download Progress");
       
       TextView text = (TextView) dialog.findViewById(R.id.tv1);
       text.setText("Downloading " + fileName + " to " + abs);
       cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
       cur_val.setText("Starting download...");
       dialog.show();
       
        // The views are found through the dialog, whose content view was set above.
        pb = (ProgressBar)dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);
        pb.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress)); 

          
   }


}
