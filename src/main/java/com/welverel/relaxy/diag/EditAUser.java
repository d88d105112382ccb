/*
 * Edits a single name: the field is prefilled from the EnterName extra, and save returns the text
 * under Uname with result code 5, leaving any storage to the caller.
 */
package com.welverel.relaxy.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

public class EditAUser extends BaseActivity {

    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_auser);

        nameInput = findViewById(R.id.getNewChatname);

        // Single-line input keeps Enter from adding line breaks to the returned name.
        nameInput.setSingleLine(true);
        Button addBtn = findViewById(R.id.saveNewChatbtn);

        if(getIntent().getExtras()!=null)
        {
            nameInput.setText(getIntent().getStringExtra("EnterName"));
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is refused; the activity then stays open and shows a toast.
                if(!"".equals(nameInput.getText().toString())){

                    Intent userName = new Intent();
                    userName.putExtra("Uname", nameInput.getText().toString());
                    setResult(5, userName);
                    finish();
                } else {
                    Toast.makeText(EditAUser.this, "Plz Enter a Name.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports result 0, so the caller can tell a cancel from a save (5).
        super.onBackPressed();
        setResult(0);
        finish();
    }
}
