/*
 * Orders BigFileModels by case-insensitive file name or by file size, in the direction chosen by
 * the mode passed to the constructor.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import com.pririvo.mvp.model.BigFileModel;
import com.cloud.cleanjunksdk.bigfile.BigFile;

import java.util.Comparator;

public class BigFileComparator implements Comparator<BigFileModel> {
    public static final int TYPE_FILE_NAME_A_Z=1;
    public static final int TYPE_FILE_NAME_Z_A=2;
    public static final int  TYPE_LARGE_FILE=3;
    public static final int  TYPE_SMALL_FILE=4;

    private int comparType=TYPE_LARGE_FILE;
    public BigFileComparator(int convertType){
        this.comparType=convertType;
    }
    @Override
    public int compare(BigFileModel o1, BigFileModel o2) {
        BigFile f1 = o1.getBigFile();
        BigFile f2 = o2.getBigFile();
        if(comparType==TYPE_FILE_NAME_A_Z){
            // Names are lowercased before comparing, so "B.zip" sorts after "a.apk".
            return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
        }else if(comparType==TYPE_FILE_NAME_Z_A){
            return f2.getName().toLowerCase().compareTo(f1.getName().toLowerCase());
        }else if(comparType==TYPE_SMALL_FILE){
            return Long.compare(f1.getSize(), f2.getSize());
        }
        // Any mode other than 1, 2 or 4, including TYPE_LARGE_FILE, sorts largest first.
        return Long.compare(f2.getSize(), f1.getSize());
    }
}
