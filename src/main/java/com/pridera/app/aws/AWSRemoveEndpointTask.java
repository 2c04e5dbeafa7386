/*
 * Deletes the SNS endpoint whose ARN AWSCreateEndpointTask saved in "my_prefs", then on success
 * starts AWSUnsubscribeTask to drop the topic subscription. Parameters are ignored. Any exception
 * is printed and returns false, which stops the chain before unsubscribing.
 */
package com.pridera.app.aws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.pridera.app.AppController;
import com.pridera.app.R;

public class AWSRemoveEndpointTask extends AsyncTask<String, Void, Boolean> {


    Context context;


    public AWSRemoveEndpointTask(Context context){

        super();
        this.context = context;
    }

    protected Boolean doInBackground(String... params) {

        try  {


            DeleteEndpointRequest m_ResultQuery = new DeleteEndpointRequest();


            SharedPreferences sharedPref =  AppController.getInstance().getApplicationContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

            // When no endpoint was ever stored, the empty default is what gets sent as the ARN.
            String endpoint_arn = sharedPref.getString(context.getString(R.string.endpoint_arn), "");


            m_ResultQuery.setEndpointArn(endpoint_arn);


            AWSManager.getSNSClient().deleteEndpoint(m_ResultQuery);





        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    protected void onPostExecute(Boolean result) {

        // Unsubscribing starts only after the delete returned without an exception, so the two SNS
        // calls run one after the other.
        if (result)
        {
            AWSUnsubscribeTask m_Unsubscribe = new AWSUnsubscribeTask(context);

            m_Unsubscribe.execute();
        }

    }




}
