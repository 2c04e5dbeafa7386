/*
 * Subscribes an SNS endpoint to a topic off the main thread and stores the resulting subscription
 * ARN in "my_prefs". Parameters are topic ARN, protocol and endpoint, in that order, and fewer
 * than three returns null. The request goes through AWSManager.getSNSClientTopic(), a separately
 * cached client from the one used for endpoints. A failed subscribe prints its stack trace and
 * yields null, so nothing is saved.
 */
package com.pridera.app.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.pridera.app.AppController;
import com.pridera.app.R;

public class AWSCreateTopicTask extends AsyncTask<String, Void, SubscribeResult> {

    Context context;

    public AWSCreateTopicTask(Context context){

        super();
        this.context = context;
    }

    protected SubscribeResult doInBackground(String... params) {


        SubscribeResult m_Result = null;



        if (params.length < 3) {
            return m_Result;
        }

        String m_TopicName = params[0];
        String mType = params[1];
        String m_Endpoint = params[2];


        try {
            SubscribeRequest m_ThisSubscribe = new SubscribeRequest();

            m_ThisSubscribe.withTopicArn(m_TopicName);

            m_ThisSubscribe.withProtocol(mType);

            m_ThisSubscribe.withEndpoint(m_Endpoint);

            try {

                m_Result = AWSManager.getSNSClientTopic().subscribe(m_ThisSubscribe);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


        }
        catch (Exception e )
        {

        }

        return m_Result;
    }


    protected void onPostExecute(SubscribeResult query) {

        if (query != null)
        {
            SharedPreferences sharedPref =  AppController.getInstance().getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            String result = query.getSubscriptionArn();
            // The key is the R.string.topic_arn string, the same value AWSCreateEndpointTask
            // passes in as the topic ARN; AWSUnsubscribeTask reads the subscription ARN back from
            // this key.
            sharedPref.edit().putString(context.getString(R.string.topic_arn), result).apply();
        }
    }

}
