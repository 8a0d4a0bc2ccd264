/*
 * Builds one settings panel for the tabbed setup screen: it inflates a layout holding three
 * tables, fills every widget from the shared Setup instance, and attaches listeners that write
 * each user change straight back to Setup. The same class backs all three tabs, so the fragment
 * tag given when the tab was added decides which table stays visible and which tab indicator
 * SetupActivity2.refreshTabID highlights. Widgets are seeded before their listeners are attached,
 * so the seeding itself writes nothing back.
 */
package com.miterio.bacon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FragmentTab extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself
        View view = inflater.inflate(R.layout.fragment_layout, container, false);

        // All three tables exist in every instance's view; only their visibility differs per tab,
        // and it is set at the end of this method
        final TableLayout tableLayout1;
        tableLayout1 = (TableLayout) view.findViewById(R.id.tabUser);
        final TableLayout tableLayout2;
        tableLayout2 = (TableLayout) view.findViewById(R.id.tabMode);
        final TableLayout tableLayout3;
        tableLayout3 = (TableLayout) view.findViewById(R.id.tabSound);

        final TextView editText = (TextView) view.findViewById(R.id.setupName);
        // Set before the TextWatcher below is registered, so loading the stored name does not call
        // setUser
        editText.setText(Setup.getInstance().getUser());

        final ToggleButton toggleButtonRandomize  = (ToggleButton) view.findViewById(R.id.toggleButtonRandomize);

        // Only the exact string ON checks the toggle; any other stored value, such as OFF, shows
        // it unchecked
        if(Setup.getInstance().getRandomize().equals("ON"))
        {
            toggleButtonRandomize.setChecked(true);
        }
        else
        {
            toggleButtonRandomize.setChecked(false);
        }

        final ToggleButton toggleButtonMode = (ToggleButton) view.findViewById(R.id.toggleButtonMode);

        // SQUARE checks the toggle; every other value, including LINE, leaves it unchecked, and
        // the listener below maps unchecked back to LINE
        if(Setup.getInstance().getMode().equals("SQUARE"))
        {
            toggleButtonMode.setChecked(true);
        }
        else
        {
            toggleButtonMode.setChecked(false);
        }

        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);

        final ToggleButton toggleButtonOperation = (ToggleButton) view.findViewById(R.id.toggleButtonOperation);

        if(Setup.getInstance().getOperation().equals("MULTIPLICATION"))
        {
            toggleButtonOperation.setChecked(true);
        }
        else
        {
            toggleButtonOperation.setChecked(false);
        }

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupLang);

        // Selects the radio button for the stored code; an unknown code shows the EN button, while
        // Setup keeps the unknown code until the user picks another button
        switch (Setup.getInstance().getLanguage())
        {
            case "EN":
                radioGroup.check(R.id.radioButtonEN);
                break;
            case "FR":
                radioGroup.check(R.id.radioButtonFR);
                break;
            case "ES":
                radioGroup.check(R.id.radioButtonES);
                break;
            case "DE":
                radioGroup.check(R.id.radioButtonDE);
                break;
            case "WO":
                radioGroup.check(R.id.radioButtonWO);
                break;
            default:
                radioGroup.check(R.id.radioButtonEN);
                break;
        }

        final ToggleButton toggleButtonScoring = (ToggleButton) view.findViewById(R.id.toggleButtonScoring);

        if(Setup.getInstance().getScoring().equals("COMPETE"))
        {
            toggleButtonScoring.setChecked(true);
        }
        else
        {
            toggleButtonScoring.setChecked(false);
        }

        // Registered after radioGroup.check above, so the initial selection is not written back;
        // the final else is reached only for an id outside the five buttons, such as -1 when the
        // group is cleared
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonEN)
                {
                    Setup.getInstance().setLanguage("EN");
                }
                else if(checkedId == R.id.radioButtonFR)
                {
                    Setup.getInstance().setLanguage("FR");
                }
                else if(checkedId == R.id.radioButtonES)
                {
                    Setup.getInstance().setLanguage("ES");
                }
                else if(checkedId == R.id.radioButtonDE)
                {
                    Setup.getInstance().setLanguage("DE");
                }
                else if(checkedId == R.id.radioButtonWO)
                {
                    Setup.getInstance().setLanguage("WO");
                }
                else
                {
                    Setup.getInstance().setLanguage("EN");
                }
            }
        });

        // The range must be set before setValue: with wrapping off, a stored maxRange outside 2 to
        // 9 is shown clamped, so 12 appears as 9, but Setup keeps 12 until the picker is moved
        numberPicker.setMinValue(2);
        numberPicker.setMaxValue(9);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(Setup.getInstance().getMaxRange());
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal always lies within 2 to 9, so this picker only ever writes in-range
                // values into Setup
                Setup.getInstance().setMaxRange(newVal);
            }
        });

        toggleButtonRandomize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggle state maps to the two strings ON and OFF, the only randomize values this
                // screen writes
                if (isChecked) {
                    Setup.getInstance().setRandomize("ON");
                } else {
                    Setup.getInstance().setRandomize("OFF");
                }
            }
        });

        toggleButtonOperation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    Setup.getInstance().setOperation("MULTIPLICATION");
                }
                else
                {
                    Setup.getInstance().setOperation("ADDITION");

                }
            }
        });

        // Checked is SQUARE and unchecked is LINE, the same strings compared when the toggle is
        // seeded above
        toggleButtonMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    Setup.getInstance().setMode("SQUARE");
                }
                else
                {
                    Setup.getInstance().setMode("LINE");
                }
            }

        });

        // Checked selects COMPETE and unchecked PRACTICE, the two strings Score.incrementScore
        // compares against
        toggleButtonScoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    Setup.getInstance().setScoring("COMPETE");
                }
                else
                {
                    Setup.getInstance().setScoring("PRACTICE");
                }
            }
        });

        // Keeps the user name in Setup in sync with the text field
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so Setup holds the partial text while the user is still
                // typing
                Setup.getInstance().setUser(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        System.out.println (getTag());
        // Tags tab1, tab2 and tab3 come from the tab specs in SetupActivity2 and map to indexes 0,
        // 1 and 2; any other tag leaves the tables as inflated and highlights no tab
        if (getTag().equals("tab1")) {
            // refreshTabID uses the static tab host set in SetupActivity2.onCreate, so this
            // fragment must be shown inside that activity
            SetupActivity2.refreshTabID(0);
            tableLayout1.setVisibility(View.VISIBLE);
            tableLayout2.setVisibility(View.GONE);
            tableLayout3.setVisibility(View.GONE);

        }

        if (getTag().equals("tab2")) {
            SetupActivity2.refreshTabID(1);
            tableLayout1.setVisibility(View.GONE);
            tableLayout2.setVisibility(View.VISIBLE);
            tableLayout3.setVisibility(View.GONE);

        }

        if (getTag().equals("tab3")) {
            SetupActivity2.refreshTabID(2);
            tableLayout1.setVisibility(View.GONE);
            tableLayout2.setVisibility(View.GONE);
            tableLayout3.setVisibility(View.VISIBLE);

        }

        return view;
    }

}
