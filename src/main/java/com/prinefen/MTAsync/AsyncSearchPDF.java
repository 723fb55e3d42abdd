/*
 * Scans external storage recursively for files whose names end in ".pdf" and publishes their names
 * and absolute paths to PDFDetailsGeSe. onPreExecute resets the lists and shows a progress dialog,
 * doInBackground walks the tree on AsyncTask's worker thread, and onPostExecute passes "success"
 * or "fail" to the callback before closing the dialog.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norvalia.BasePage;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTBeans.PDFDetailsGeSe;

import java.io.File;
import java.util.ArrayList;

public class AsyncSearchPDF extends AsyncTask<String, Void, String>
{

    Context context;
    BasePage ba ;
    /**
     * Static, so two tasks running at once share and both fill the same lists.
     */
    static ArrayList<String> pdf_names, pdf_paths;
    callback call;


    public AsyncSearchPDF(Context ctx, callback callback) {
        context = ctx;
        this.call = callback;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ba= new BasePage();
        pdf_paths = new ArrayList<>();
        pdf_names = new ArrayList<>();
        BasePage.showProgressDialog(context);

    }

    @Override
    protected String doInBackground(String... args) {
        File external = Environment.getExternalStorageDirectory();
        Search_Dir(external);
        // Both lists grow together, so finding no PDFs gives "fail" and leaves PDFDetailsGeSe as
        // it was.
        if(pdf_names.size()>0 && pdf_paths.size()>0) {
            PDFDetailsGeSe.setPDFNames(pdf_names);
            PDFDetailsGeSe.setPDFPaths(pdf_paths);
            return "success";
        }
        else
            return "fail";
    }

    @Override
    protected void onPostExecute(String resString)
    {
        super.onPostExecute(resString);
        try {
            // An exception from the callback is printed and dropped so the dialog below still
            // closes.
            this.call.run(resString);
        }catch(Exception e){e.printStackTrace();}
        BasePage.closeProgressDialog();
    }

    // Recursively collects the names and paths of all .pdf files below dir
    void Search_Dir(File dir) {

        try {
            // listFiles returns null for an unreadable folder, which is then skipped; the name
            // test is case-sensitive, so ".PDF" files are not collected.
            if( dir!=null && dir.listFiles()!=null) {
                for (File f : dir.listFiles()) {

                    if (f.isFile()) {
                        if (f.getName().endsWith(".pdf")) {
                            pdf_names.add(f.getName());
                            pdf_paths.add(f.getAbsolutePath());
                        }
                    } else
                        Search_Dir(f);
                }
            }
        }
        catch(NullPointerException npe){
            npe.printStackTrace();
            Crashlytics.logException(npe);
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
