// Stand-in for the uCrop image-cropping screen (com.yalantis.ucrop.UCropActivity). The project
// only checks whether the resumed screen is this one; nothing starts it.
package com.yalantis.ucrop;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen is empty here, unlike uCrop's UCropActivity, which shows the cropping interface.
 */
public class UCropActivity extends AppCompatActivity {
}
