/*
 * Edits the alarm settings kept in configuration record "0". On start it reads fields 2, 3 and 4
 * of that record into a seek bar and two groups of check boxes, or shows defaults when no record
 * exists. Clicks keep each group to one choice and show help toasts. Save reads the record again,
 * overwrites those three fields from the views, writes it back under the same key, starts
 * baby_monitor_service and closes the screen.
 */
package e.b.baby_monitor_stream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class baby_monitor_setting_activity extends AppCompatActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    Context context;
    SeekBar _SeekBar=null;
    Chronometer TimeWatch=null;
    CheckBox AlarmcheckBox=null;
    CheckBox AlarmcheckBox2=null;
    CheckBox Alarmreactivation0=null;
    CheckBox Alarmreactivation10=null;
    CheckBox Alarmreactivation20=null;
    Adsruner adsrun=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any exception during setup, such as a non-numeric field 2, is only printed, and the
        // steps after the failing one are skipped.
        try {
            setContentView(R.layout.baby_monitor_setting);
            adsrun=new Adsruner(this,this);
            adsrun.run();
            context =this;
            TimeWatch=findViewById(R.id.chronoTimer);
            AlarmcheckBox=findViewById(R.id.AlarmcheckBox);
            AlarmcheckBox2=findViewById(R.id.AlarmcheckBox2);
            Alarmreactivation0=findViewById(R.id.Alarmreactivation0);
            Alarmreactivation10=findViewById(R.id.Alarmreactivation10);
            Alarmreactivation20=findViewById(R.id.Alarmreactivation20);
            AlarmcheckBox.setOnClickListener(this);
            AlarmcheckBox2.setOnClickListener(this);
            Alarmreactivation0.setOnClickListener(this);
            Alarmreactivation10.setOnClickListener(this);
            Alarmreactivation20.setOnClickListener(this);

            Button help_info_Reactivation_btn=findViewById(R.id.Alarm_Reactivation_help_info);
            Button help_info_Trigger_btn=findViewById(R.id.Alarm_Trigger_help_info);
            Button help_info_btn=findViewById(R.id.Alarm_help_info);
            help_info_Reactivation_btn.setOnClickListener(this);
            help_info_Trigger_btn.setOnClickListener(this);
            help_info_btn.setOnClickListener(this);

            Button save_setting_btn=findViewById(R.id.save_setting);
            save_setting_btn.setOnClickListener(this);

            _SeekBar=findViewById(R.id.AudioseekBar);
            _SeekBar.setOnSeekBarChangeListener(this);
            _SeekBar.setMax(30);
            _SeekBar.setEnabled(true);

            baby_monitor_configuration_file File_handler=baby_monitor_configuration_file.getinstance();
            ArrayList<String> Temp = File_handler.getKeyConfiguration("0");
            // Field 2 holds the seek bar value as decimal text and is echoed into the
            // chronometer's label; setProgress also triggers onProgressChanged, which rewrites
            // that label.
            if (Temp!=null){
                _SeekBar.setProgress(Integer.parseInt(Temp.get(2)));
                TimeWatch.setText(Temp.get(2));
                // Field 3 equal to "1" selects the buzzer box; any other value selects the
                // disconnect box.
                if (Temp.get(3).equals("1")) AlarmcheckBox.setChecked(true);//buzzer active
                else AlarmcheckBox2.setChecked(true);//disconnect active

                // Field 4 "0" or "10" selects its box, and any other value falls to the 20 box.
                if (Temp.get(4).equals("0")) Alarmreactivation0.setChecked(true);
                else if (Temp.get(4).equals("10")) Alarmreactivation10.setChecked(true);
                else Alarmreactivation20.setChecked(true);
            }
            else {
                // Without a saved record the screen shows 5, disconnect and reactivation 10, but
                // nothing is written until save.
                _SeekBar.setProgress(5);
                TimeWatch.setText("5");
                AlarmcheckBox2.setChecked(true);//action== disconnect
                Alarmreactivation10.setChecked(true);//reactivation==10
            }
        }catch (Exception e){e.printStackTrace();}
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Checking one box clears the others in its group, so each group acts like a radio
            // group; clicking an already checked box unchecks it and can leave the group empty.
            case R.id.AlarmcheckBox : {  AlarmcheckBox2.setChecked(false); }break;
            case R.id.AlarmcheckBox2: {  AlarmcheckBox.setChecked(false); }break;
            case R.id.Alarmreactivation0 : { Alarmreactivation10.setChecked(false);Alarmreactivation20.setChecked(false); }break;
            case R.id.Alarmreactivation10: { Alarmreactivation0.setChecked(false);Alarmreactivation20.setChecked(false); }break;
            case R.id.Alarmreactivation20: { Alarmreactivation0.setChecked(false);Alarmreactivation10.setChecked(false); }break;
            case R.id.Alarm_Reactivation_help_info:{ Toast.makeText(context, R.string.reactivating, Toast.LENGTH_SHORT).show();}break;
            case R.id.Alarm_Trigger_help_info:{ Toast.makeText(context, R.string.AlarmAction, Toast.LENGTH_SHORT).show();}break;
            case R.id.Alarm_help_info:{ Toast.makeText(context, R.string.Noisedurationinfo, Toast.LENGTH_LONG).show();}break;
            case R.id.save_setting:{
                    baby_monitor_configuration_file File_handler= baby_monitor_configuration_file.getinstance();
                    ArrayList<String> Temp = File_handler.getKeyConfiguration("0");//reading the saved configuration
                    // With no saved record the click does nothing: nothing is written, the service
                    // is not started and the screen stays open.
                    if (Temp==null){return;}//error!!!

                    int setsec=_SeekBar.getProgress();
                    // The value is stored as text with a floor of 3, e.g. progress 12 is stored as
                    // "12".
                    if (setsec<3) {setsec=3;}
                    Temp.set(2, Integer.toString(setsec));//set to list

                    // An empty group still saves a value: with neither alarm box checked field 3
                    // becomes "1", and with no reactivation box checked field 4 becomes "20".
                    if      (AlarmcheckBox2.isChecked()) Temp.set( 3, "2");//disconnect
                    else                                 Temp.set( 3, "1");//buzzer active:

                    if (Alarmreactivation0.isChecked())       Temp.set( 4, "0");//set Reactivation to 0
                    else if (Alarmreactivation10.isChecked()) Temp.set( 4, "10");//set Reactivation to 10
                    else                                      Temp.set( 4, "20");//set Reactivation to 20

                    // Fields of the list other than 2, 3 and 4 are written back as they were read.
                    File_handler.writeNoteByKey("0", Temp);//writing

                    Intent intent=new Intent(this, baby_monitor_service.class);
                    startService(intent);

                    // Errors from the ad call are swallowed so that finish() still runs.
                    try {if (adsrun!=null){adsrun.showAds();}}catch(Exception e){}
                    finish();
            }break;

        }//end-switch
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With the maximum of 30 set in onCreate, this floor limits the bar to 5 through 30; a
        // value below 5, whether dragged or set in code, snaps back to 5, e.g. dragging to 2 shows
        // "5".
        if (progress<5) {seekBar.setProgress(5);progress=5;}
        TimeWatch.setText(Integer.toString(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onBackPressed() {
        // As after saving, an ad failure cannot block the back navigation.
        try {if (adsrun!=null){adsrun.showAds();}}catch(Exception e){}
        super.onBackPressed();
    }

}
