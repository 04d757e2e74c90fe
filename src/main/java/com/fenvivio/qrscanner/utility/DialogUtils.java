/*
 * Builds the app's alert dialogs and carries out the log actions they trigger. getSimpleDialog and
 * getConfirmationDialog return unshown dialogs for messages and yes/no choices, and the other
 * methods use them for feedback. sendEmailDialog and purgingDialog each show a date-range form
 * whose positive button checks the two fields and then calls attacheErrorLogFile or, after a
 * confirmation, deleteLogFiles. Both actions read the log root from SharedPrefsManager and treat
 * each child whose name parses as dd-MM-yyyy as one day's folder of log files, matched inclusively
 * against the chosen range.
 */
package com.fenvivio.qrscanner.utility;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fenvivio.qrscanner.BaseApplicationClass;
import com.fenvivio.qrscanner.R;
import com.fenvivio.qrscanner.listener.AlertDialogListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds no state: each method takes the Context it needs and creates its own SharedPrefsManager
 * and SimpleDateFormat on every call.
 */
public class DialogUtils {

    /**
     * Returns an unshown, non-cancelable message dialog titled with the app name; callers call
     * show() themselves, as the other methods here do.
     */
    public static AlertDialog getSimpleDialog(final Context context, String s) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setMessage(s);

        builder.setNeutralButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // This OK button is set on the built dialog after create(), over the neutral button given
        // to the builder; both handlers only dismiss.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        return alertDialog;

    }

    /**
     * Shows the export form and returns it already visible. Both date fields start at today, and
     * the pickers keep the from date no later than the to date and the to date no later than the
     * present moment.
     */
    public static AlertDialog sendEmailDialog(final Context context) {

        final SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        //initialize builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        //set icon
        builder.setIcon(R.drawable.ic_splash);

        //create layout view
        LayoutInflater li=LayoutInflater.from(context);
        View alertLayout = li.inflate(R.layout.layout_send_email, null);
        builder.setView(alertLayout);

        final EditText fromDate = alertLayout.findViewById(R.id.layout_purging_edt_from_date);
        final EditText toDate = alertLayout.findViewById(R.id.layout_purging_edt_to_date);

        final ImageButton fromDateBtn = alertLayout.findViewById(R.id.layout_purging_btn_from_date);
        final ImageButton toDateBtn = alertLayout.findViewById(R.id.layout_purging_btn_to_date);

        // Uses the same dd-MM-yyyy pattern that attacheErrorLogFile parses, so the texts written
        // into the fields can be compared with log folder names.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date currentDate = new Date();

        fromDate.setText(simpleDateFormat.format(currentDate));
        toDate.setText(simpleDateFormat.format(currentDate));

        fromDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stays empty, so a picked date is written with one trailing space, for example
                // "05-03-" plus the year plus " "; SimpleDateFormat.parse stops at the end of the
                // pattern and ignores that space.
                final String netMinutes="" ;

                // The picker opens on today, whatever text the field currently holds.
                Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog localDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                        // DatePicker months are zero-based, so m=2 becomes 3 and is padded to
                        // "03"; days below 10 get the same zero padding.
                        m=m+1;
                        String dayString = String.valueOf(d);
                        if(d<10){
                            dayString="0"+dayString;
                        }
                        String monthString = String.valueOf(m);
                        if(m<10){
                            monthString="0"+monthString;
                        }
                        fromDate.setText(dayString+"-"+monthString+"-"+y+" "+netMinutes);
                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                        localCalendar.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = localDatePickerDialog.getDatePicker();
                // Caps the from picker at the chosen to date; the extra 1000 ms keeps that day
                // itself selectable.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = sdf.parse(toDate.getText().toString());
                    long toDateValue = date.getTime();
                    datePicker.setMaxDate(toDateValue+1000);

                }catch (Exception e){
                    // If the to field does not parse, for example when it is empty, the cap falls
                    // back to the present moment.
                    datePicker.setMaxDate(System.currentTimeMillis()+1000);
                }

                localDatePickerDialog.show();
            }
        });

        toDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String netMinutes="" ;

                Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog localDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                        m=m+1;
                        String dayString = String.valueOf(d);
                        if(d<10){
                            dayString="0"+dayString;
                        }
                        String monthString = String.valueOf(m);
                        if(m<10){
                            monthString="0"+monthString;
                        }
                        toDate.setText(dayString+"-"+monthString+"-"+y+" "+netMinutes);
                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                        localCalendar.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = localDatePickerDialog.getDatePicker();
                // The to picker is bounded below by the from date and above by now; if the from
                // field does not parse, only the upper bound is set.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = sdf.parse(fromDate.getText().toString());
                    long fromDateValue = date.getTime();
                    datePicker.setMinDate(fromDateValue);
                    datePicker.setMaxDate(System.currentTimeMillis()+1000);

                }catch (Exception e){
                    datePicker.setMaxDate(System.currentTimeMillis()+1000);
                }
                localDatePickerDialog.show();
            }
        });

        //add a button
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // This builder listener does nothing; the real handler is attached to the button after
        // show(), because a builder listener would close the dialog even when validation fails.
        builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alertDialog = builder.create();

        // getButton returns the buttons only once the dialog has been shown, so the colouring and
        // the click handler below must come after this call.
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black));

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = alertDialog.findViewById(dividerId);
            }
        });

        // A View listener on the button replaces the dialog's default click handling, so the form
        // stays open when a field is empty and closes only after attacheErrorLogFile returns.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only empty text is rejected here; a field that does not parse as a date is
                // handled later by the parsing in attacheErrorLogFile.
                if(TextUtils.isEmpty(fromDate.getText().toString())){
                    DialogUtils.getSimpleDialog(context,"Please select from date").show();
                }else if(TextUtils.isEmpty(toDate.getText().toString())){
                    DialogUtils.getSimpleDialog(context,"Please select to date").show();
                }else{

                    DialogUtils.attacheErrorLogFile(context,fromDate.getText().toString(),toDate.getText().toString());
                    alertDialog.dismiss();
                }

            }
        });

        return alertDialog;
    }

    /**
     * Collects the log files of every day folder in the inclusive range fromDate to toDate, zips
     * them into one archive in the log root, and offers it as an e-mail attachment through a share
     * chooser. It shows a message instead when the root has no entries, when nothing could be
     * attached, or when the range is reversed.
     */
    public static void attacheErrorLogFile(Context context, String fromDate, String toDate) {

        SharedPrefsManager prefsManager = new SharedPrefsManager(context);


        boolean isValidRange=true;

        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@qrapp.example"});
        // The subject joins the two dates and the stored mobile number with no separators around
        // the dates.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Scanner App"+fromDate+"-"+toDate+"Mobile Number User "+prefsManager.getMobileNo());
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI that is
            // attached below.
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
        }
        catch (Exception e) {
        }

        File file;
        // The log path stays null until the first log line is written, which reads as no files.
        String[] child = prefsManager.getErrorLogFilePath() == null ? null
                : new File(prefsManager.getErrorLogFilePath()).list();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        List<String> fileNames =new ArrayList<String>();
        ArrayList<Uri> uris = new ArrayList<Uri>();

        // File.list returns null when the stored path is not a readable directory; a null result
        // and an empty folder both lead to the same message.
        if(child==null || child.length==0){
            DialogUtils.getSimpleDialog(context, "No files to send.").show();
        }else{

            // Each child name is parsed as a date; names that do not parse, such as the QR_App.zip
            // archive written below, throw ParseException and are skipped.
            for(String name : child){
                file = new File(prefsManager.getErrorLogFilePath()+"/"+name);
                try {
                    Date fileDate = simpleDateFormat.parse(file.getName());
                    // The bounds are parsed again for every child, so if either one does not
                    // parse, every child is skipped and nothing is collected.
                    Date from = simpleDateFormat.parse(fromDate);
                    Date to = simpleDateFormat.parse(toDate);

                    // before and after are strict, so folders that fall on a bound are caught by
                    // the equals branch. All values are midnight because the pattern has no time
                    // part: with from on the 1st and to on the 3rd of one month, folders for the
                    // 1st, 2nd and 3rd all match.
                    if(fileDate.before(to) && fileDate.after(from)){
                        File[] innerFiles = file.listFiles();

                        for(File innerFile : innerFiles){
                            fileNames.add(innerFile.toString());
                        }

                    }else if(fileDate.equals(from) || fileDate.equals(to)){
                        File[] innerFiles = file.listFiles();

                        for(File innerFile : innerFiles){
                            fileNames.add(innerFile.toString());
                        }

                    }else if(to.before(from)){
                        isValidRange=false;
                    }

                }catch (ParseException pe){ }
            }


            try{

                // All collected paths go into one archive in the log root, beside the day folders;
                // any exception here leaves uris empty, which is reported as no files to send.
                file = Utils.makeSingleZipOfMultipleFile(prefsManager.getErrorLogFilePath()+"/"+"QR_App.zip",fileNames);

                if(file.exists()){
                    Uri uri;
                    // Above API 23 a FileProvider content URI is attached; older versions attach a
                    // plain file URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { // MARSHMALLOW
                        uri = FileProvider.getUriForFile(BaseApplicationClass.getContext(), "com.fenvivio.qrscanner.provider", file);
                    }else {
                        uri = Uri.fromFile(file);
                    }
                    uris.add(uri);
                }

            }catch (Exception e){ }

            // A reversed range is reported first, even when files were collected and zipped.
            if(!isValidRange){
                DialogUtils.getSimpleDialog(context, "Invalid date selection").show();
            }
            else if(uris.isEmpty())
                DialogUtils.getSimpleDialog(context, "No files to send").show();
            else{
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(emailIntent, "Send Mail.."));
            }
        }
    }

    /**
     * Shows the log-deletion form and returns it already visible. Both fields start at the day 30
     * days before today, and neither picker can go past that day, so picker choices only reach
     * logs at least that old.
     */
    public static AlertDialog purgingDialog(final Context context) {

        final SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        //initialize builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        //set icon
        builder.setIcon(R.drawable.ic_splash);

        //create layout view
        LayoutInflater li=LayoutInflater.from(context);
        View alertLayout = li.inflate(R.layout.layout_purging, null);
        builder.setView(alertLayout);

        final EditText fromDate = alertLayout.findViewById(R.id.layout_purging_edt_from_date);
        final EditText toDate = alertLayout.findViewById(R.id.layout_purging_edt_to_date);
        final ImageButton fromDateBtn = alertLayout.findViewById(R.id.layout_purging_btn_from_date);
        final ImageButton toDateBtn = alertLayout.findViewById(R.id.layout_purging_btn_to_date);

        Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.add rolls the month and year as needed; for example, from the 10th of a month
        // that follows a 30-day month, it lands on the 10th of the previous month.
        localCalendar.add(Calendar.DATE, -30);

        int dayOfMonth = localCalendar.get(Calendar.DAY_OF_MONTH);
        String dayString = String.valueOf(dayOfMonth);
        if(dayOfMonth<10){
            dayString="0"+dayString;
        }
        // MONTH is zero-based, so 1 is added before padding.
        int month = localCalendar.get(Calendar.MONTH)+1;
        String monthString = String.valueOf(month);
        if(month<10){
            monthString="0"+monthString;
        }

        int y = localCalendar.get(Calendar.YEAR);

        // The default texts carry the same trailing space as picked dates; parsing ignores it.
        fromDate.setText(dayString+"-"+monthString+"-"+y+" ");
        toDate.setText(dayString+"-"+monthString+"-"+y+" ");

        fromDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String netMinutes ="" ;
                // Recomputed on each click, so the picker opens on, and is capped at, the day 30
                // days before the current day, whatever the field holds.
                Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                localCalendar.add(Calendar.DATE, -30);

                DatePickerDialog localDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                        m=m+1;
                        String dayString = String.valueOf(d);
                        if(d<10){
                            dayString="0"+dayString;
                        }
                        String monthString = String.valueOf(m);
                        if(m<10){
                            monthString="0"+monthString;
                        }
                        fromDate.setText(dayString+"-"+monthString+"-"+y+" "+netMinutes);
                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                        localCalendar.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = localDatePickerDialog.getDatePicker();
                datePicker.setMaxDate(localCalendar.getTimeInMillis());
                localDatePickerDialog.show();

            }
        });

        toDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String netMinutes ="" ;
                Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
                localCalendar.add(Calendar.DATE, -30);
                DatePickerDialog localDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {

                        m=m+1;
                        String dayString = String.valueOf(d);
                        if(d<10){
                            dayString="0"+dayString;
                        }
                        String monthString = String.valueOf(m);
                        if(m<10){
                            monthString="0"+monthString;
                        }
                        toDate.setText(dayString+"-"+monthString+"-"+y+" "+netMinutes);
                    }
                }, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH),
                        localCalendar.get(Calendar.DAY_OF_MONTH));

                DatePicker datePicker = localDatePickerDialog.getDatePicker();
                // Unlike the export form, the to picker has no lower bound here, so a reversed
                // range is caught by deleteLogFiles instead.
                datePicker.setMaxDate(localCalendar.getTimeInMillis());
                localDatePickerDialog.show();

            }
        });

        //add a button
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Does nothing; the handler attached after show() replaces it, so failed validation does
        // not close the form.
        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black));

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = alertDialog.findViewById(dividerId);
            }
        });

        // Checks the fields as the export form does; once both have text, a Yes/No confirmation is
        // shown and this form is dismissed straight away.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(TextUtils.isEmpty(fromDate.getText().toString())){
                    DialogUtils.getSimpleDialog(context,"Please select from date").show();
                }else if(TextUtils.isEmpty(toDate.getText().toString())){
                    DialogUtils.getSimpleDialog(context,"Please select to date").show();
                }else{

                    // The listener keeps references to the two fields, so their text is read only
                    // when Yes is pressed, after this form has already been dismissed; No deletes
                    // nothing.
                    AlertDialog confirmationDialog = DialogUtils.getConfirmationDialog(context, "Are you sure you want to delete the Logs?", "Yes", "No", new AlertDialogListener() {
                        @Override
                        public void onConfirmed(boolean yes) {
                            if(yes){

                                DialogUtils.deleteLogFiles(context,fromDate.getText().toString(),toDate.getText().toString());
                                alertDialog.dismiss();
                            }
                        }
                    });

                    confirmationDialog.show();
                    // The confirmation's buttons exist only after show(), so the colouring comes
                    // after that call.
                    confirmationDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
                    confirmationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.black));

                    alertDialog.dismiss();

                }

            }
        });

        return alertDialog;
    }

    /**
     * Deletes every log day folder in the inclusive range fromDate to toDate, together with the
     * files directly inside it. An empty log root and a reversed range are reported; any other
     * failure, including a missing stored path (new File(null) throws) or bounds that do not
     * parse, ends the method through the outer catch without a message.
     */
    public static void deleteLogFiles(Context context, String fromDate, String toDate) {

        try {
            SharedPrefsManager prefsManager = new SharedPrefsManager(context);

            File file = new File(prefsManager.getErrorLogFilePath());
            String[] child = file.list();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (child == null || child.length == 0) {
                DialogUtils.getSimpleDialog(context, "No logs available").show();
            } else {

                Date to = simpleDateFormat.parse(toDate);
                Date from = simpleDateFormat.parse(fromDate);
                // Unlike attacheErrorLogFile, the reversed-range check runs once before any
                // deletion, so nothing is removed for a reversed range.
                if(to.before(from)){
                    DialogUtils.getSimpleDialog(context, "Invalid date selection").show();
                }else {

                    for (int i = 0; i < child.length; i++) {
                        file = new File(prefsManager.getErrorLogFilePath() + "/" + child[i]);
                        try {
                            // Names that do not parse as dates, such as the export archive, are
                            // skipped by the inner catch and never deleted.
                            Date fileDate = simpleDateFormat.parse(file.getName());
                            Date fDate = simpleDateFormat.parse(fromDate);
                            Date tDate = simpleDateFormat.parse(toDate);
                            // Uses the same inclusive rule as the export: strictly between the
                            // bounds, or equal to one of them.
                            if(fileDate.before(tDate) && fileDate.after(fDate)){
                                // a directory can only be deleted once it is empty
                                File[] logFiles = file.listFiles();
                                if (logFiles != null) {
                                    for (File child1 : logFiles) {
                                        if (child1.isFile() && child1.exists()) {
                                            child1.delete();
                                        }
                                    }
                                }
                                // Only plain files were removed first, so a folder that still
                                // holds a subfolder stays in place.
                                file.delete();
                            }else if (fileDate.equals(fDate) || fileDate.equals(tDate)) {
                                for (File child1 : file.listFiles()) {
                                    if (child1.isFile() && child1.exists()) {
                                        child1.delete();
                                    }
                                }
                                file.delete();
                            }
                        } catch (ParseException pe) {
                        }
                    }
                }

            }

        }catch (Exception e){

        }
    }

    /*
         Builds a confirmation dialog
    */
    public static AlertDialog getConfirmationDialog(Context context, String s, String positiveBtn, String negativeBtn, final AlertDialogListener listener) {

        // Non-cancelable, so the dialog closes only through its two buttons; each one dismisses
        // first and then reports true (positive) or false (negative) to the listener. The dialog
        // is returned unshown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setMessage(s);

        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                listener.onConfirmed(true);
            }
        });

        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                listener.onConfirmed(false);
            }
        });

        return builder.create();
    }

}
