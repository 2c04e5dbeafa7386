/*
 * Registers a device token with an SNS platform application on a background thread, then saves the
 * returned endpoint ARN in the "my_prefs" preferences and starts AWSCreateTopicTask to subscribe
 * that endpoint to a topic. Parameters arrive as platform application ARN, device token and custom
 * user data, in that order, and fewer than three gives a null result. An exception from building
 * or sending the request is swallowed and also leaves the result null, in which case onPostExecute
 * does nothing.
 */
package com.pridera.app.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.pridera.app.AppController;
import com.pridera.app.R;

public class AWSCreateEndpointTask extends AsyncTask<String, Void, CreatePlatformEndpointResult> {


    Context context;

    public AWSCreateEndpointTask(Context context){

        super();
        this.context = context;
    }

    protected CreatePlatformEndpointResult doInBackground(String... params) {


        CreatePlatformEndpointResult m_ResultQuery = null;


        if (params.length < 3) {
            return m_ResultQuery;
        }

        String platformAppArn = params[0];
        String deviceToken = params[1];
        String customUserData = params[2];

        try {
            CreatePlatformEndpointRequest m_Query = new CreatePlatformEndpointRequest();


            m_Query.setCustomUserData(customUserData);
            m_Query.setToken(deviceToken);
            m_Query.setPlatformApplicationArn(platformAppArn);

            try {
                m_ResultQuery = AWSManager.getSNSClient().createPlatformEndpoint(m_Query);

            }
            catch (Exception e)
            {

            }




        }
        catch (Exception e) {
        }
        return m_ResultQuery;
    }


    protected void onPostExecute(CreatePlatformEndpointResult query) {

        if (query != null)
        {
            SharedPreferences sharedPref =  AppController.getInstance().getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            String endpoint_arn = query.getEndpointArn();
            // The ARN is stored under the R.string.endpoint_arn key, where AWSRemoveEndpointTask
            // reads it back to delete the endpoint.
            sharedPref.edit().putString(context.getString(R.string.endpoint_arn), endpoint_arn).apply();

            AWSCreateTopicTask m_CreateTopic = new AWSCreateTopicTask(context);

            // The R.string.topic_arn value is passed as the topic ARN with protocol "application";
            // the follow-up task later overwrites the preference under that same key with the
            // subscription ARN.
            m_CreateTopic.execute(context.getString(R.string.topic_arn),"application",query.getEndpointArn());
        }
    }

}
