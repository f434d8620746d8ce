/*
 * Shows a titled scene view. The static start method packs a scene id and a title into the launch
 * intent. onCreate sets the layout, then reads those extras and hands them to the title text and
 * the cube view. The back button goes through onBackPressed.
 */
package com.cmcm.cmgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.view.cubeview.CubeView;

public class CubeActivity extends BaseActivity implements View.OnClickListener{

    private String sceneId;
    private String title;

    /**
     * The extra keys here must match the ones read in readIntent; a mismatch leaves sceneId and
     * title null.
     */
    public static void start(Context context, String sceneId, String title) {
        Intent intent = new Intent(context, CubeActivity.class);
        intent.putExtra("ext_scene", sceneId);
        intent.putExtra("ext_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmgame_sdk_activity_cube);
        // The extras are read before initViews, which needs sceneId and title to be set already.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.sceneId = intent.getStringExtra("ext_scene");
            this.title = intent.getStringExtra("ext_title");
        }
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.cmgame_sdk_title_tv);
        tvTitle.setText(title);
        findViewById(R.id.cmgame_sdk_back_btn).setOnClickListener(this);
        CubeView cubeView = (CubeView) findViewById(R.id.cube_view);
        cubeView.loadScene(sceneId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cmgame_sdk_back_btn) {
            onBackPressed();
        }
    }
}
