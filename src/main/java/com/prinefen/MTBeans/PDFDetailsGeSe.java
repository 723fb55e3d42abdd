/*
 * Keeps two static string lists, both null until set; setPDFPaths fills pdfName and setPDFNames
 * fills pdfPath, and each getter returns what its matching setter stored.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

public class PDFDetailsGeSe {
    static ArrayList<String> pdfName = null;
    static ArrayList<String> pdfPath = null;

    public static void setPDFPaths(ArrayList<String> name){
        pdfName = name;
    }
    public static ArrayList<String> getPDFPaths(){
        return pdfName;
    }

    public static void setPDFNames(ArrayList<String> path){
        pdfPath = path;
    }
    public static ArrayList<String> getPDFNames(){
        return pdfPath;
    }
}
