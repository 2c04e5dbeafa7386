/*
 * Removes the topic subscription whose ARN is stored under the R.string.topic_arn key in
 * "my_prefs", using AWSManager.getSNSClient(). AWSRemoveEndpointTask starts it once the endpoint
 * delete has succeeded. Parameters are ignored, any exception returns false without logging, and
 * onPostExecute does nothing with the result.
 */
package com.pridera.app.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.pridera.app.AppController;
import com.pridera.app.R;

public class AWSUnsubscribeTask extends AsyncTask<String, Void, Boolean> {

    Context context;


    public AWSUnsubscribeTask(Context context){

        super();
        this.context = context;
    }

    protected Boolean doInBackground(String... params) {
        try  {


            SharedPreferences sharedPref =  AppController.getInstance().getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

            // After AWSCreateTopicTask has run, this key holds the subscription ARN it saved, not
            // the topic ARN.
            String topic = sharedPref.getString(context.getString(R.string.topic_arn), "");


            UnsubscribeRequest myRequest = new UnsubscribeRequest();

            myRequest.setSubscriptionArn(topic);

            AWSManager.getSNSClient().unsubscribe(myRequest);





        }
        catch (Exception e)
        {
            return false;
        }

        return true;

    }


    protected void onPostExecute(Boolean result) {

    }

}
