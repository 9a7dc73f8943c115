/*
 * Holds a parsed plain-text response (a result code, an optional total count and a list of values)
 * and can be passed between Android components as a Parcelable. create splits the response on the
 * ';' delimiter and the list part on the pipe delimiter through CommonUtil.tokenize; -1 and null
 * mark parts that were missing or could not be parsed.
 */
package com.ixbevan.verifierapp.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbevan.verifierapp.utils.CommonUtil;

import java.util.ArrayList;

public class DataResult implements Parcelable {

    public int resultCode = -1;
    public int totalItems = -1;
    public ArrayList<String> values = null;
    public ArrayList<String> groupValues = new ArrayList<>();

    /**
     * With tokens [0, 5, a|b] the result is code 0, total 5 and the values split from a|b; with
     * [0, a|b] total stays -1 and token 1 is the list; with only [x] the code stays -1 and values
     * stays null. Any token count other than 3 treats token 1 as the list.
     */
    public static DataResult create(String responseString) {
        ArrayList<String> tokens = CommonUtil.tokenize(responseString, QueryService.DELIMITER_RESPONSE);
        DataResult result = new DataResult();
        try {
            result.resultCode = Integer.parseInt(tokens.get(0));
        } catch (NumberFormatException e) {
            // no result
        }

        int index = 1;
        if (tokens.size() > 1) {
            if (tokens.size() == 3) {
                try {
                    result.totalItems = Integer.parseInt(tokens.get(1));
                } catch (NumberFormatException e) {
                    // no result
                }
                index++;
            }
            result.values = CommonUtil.tokenize(tokens.get(index), QueryService.DELIMITER_LIST);
        }

        return result;
    }

    public DataResult () {
    }

    /**
     * Reads in the same order writeToParcel writes: resultCode, totalItems, values; groupValues is
     * not carried and starts empty.
     */
    private DataResult(Parcel in) {
        resultCode = in.readInt();
        totalItems = in.readInt();
        values = in.createStringArrayList();
    }

    public static final Creator<DataResult> CREATOR = new Creator<DataResult>() {
        @Override
        public DataResult createFromParcel(Parcel in) {
            return new DataResult(in);
        }

        @Override
        public DataResult[] newArray(int size) {
            return new DataResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(totalItems);
        dest.writeStringList(values);
    }
}
