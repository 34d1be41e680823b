/*
 * Scheduled task that refreshes the stored JD refresh tokens of pmm_ecadmit records for the JD
 * platform with open status "2". For each entry of each record, it decrypts the stored mall
 * password and asks JDAccessTokenUtil for a token response using the account, password, tenant,
 * client id and client secret. updateEntry then copies the refresh token and its expiry into the
 * entry. All loaded records are saved once at the end, and only when at least one entry was
 * updated. Nothing runs when MalOrderUtil.getDefaultMalVersion() returns true.
 */
package kd.scm.pmm.common.task;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.MessageHandler;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.ecapi.jd.JDAccessTokenUtil;
import kd.scm.common.util.AESUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.common.util.MalOrderUtil;

import net.sf.json.JSONObject;

public class PmmAutoUpdateEcadmitTask extends AbstractTask {
    private static final Log log = LogFactory.getLog(PmmAutoUpdateEcadmitTask.class.getName());
    @Override
    public MessageHandler getMessageHandle() {
        return null;
    }
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {

        if(MalOrderUtil.getDefaultMalVersion()){
            return;
        }
        DynamicObject[] ecadmitDyns = loadEcadmitDyns();
        boolean success= false;
        for(DynamicObject ecadmitDyn : ecadmitDyns){

            String tenantId = RequestContext.getOrCreate().getTenantId();
            String clientId = ecadmitDyn.getString("client_id");
            String secret = ecadmitDyn.getString("client_secret");

            DynamicObjectCollection entryCol = ecadmitDyn.getDynamicObjectCollection("entryentity");

            for(DynamicObject entry : entryCol){
                String userName = entry.getString("mallaccount");
                String passWord = entry.getString("mallpwd");
                try {
                    passWord = AESUtil.decryptToStringNew(passWord);
                }catch(Exception e){
                    log.info("Exception=" + ExceptionUtil.getStackTrace(e));
                    log.warn("PmmAutoUpdateEcadmitTask解密passWord失败:" + clientId);
                    continue;
                }

                String tokenJson = JDAccessTokenUtil.getJDTokenJSON(userName,passWord,tenantId,clientId,secret);

                // updateEntry is placed first, so once success is true the || never skips calling
                // it.
                success = updateEntry(entry,tokenJson) || success;

            }
        }
        if(success){
            // Saves every loaded record, including ones with no changed entry.
            SaveServiceHelper.save(ecadmitDyns);
        }
    }

    public boolean updateEntry(DynamicObject entry, String tokenJson){
        JSONObject node = JSONObject.fromObject(tokenJson);
        // Only the string "true" counts as success; any other response leaves the entry untouched
        // and returns false.
        if(node.getString("success").equals("true")){
            JSONObject rs = node.getJSONObject("result");
            String refreshToken = rs.optString("refresh_token");
            // The expiry string is parsed as a long and handed to Date, which treats it as
            // milliseconds since the epoch; a non-numeric value makes parseLong throw.
            long expiryDate = Long.parseLong(rs.optString("refresh_token_expires"));

            entry.set("uneffectualdate",new Date(expiryDate));
            entry.set("token",refreshToken);
            return true;
        }else{
            return false;
        }
    }
    private DynamicObject[] loadEcadmitDyns(){
        QFilter filter = new QFilter("platform" , "=" , EcPlatformEnum.ECPLATFORM_JD.getVal()).and("openstatus" , "=" , "2");
        return BusinessDataServiceHelper.load("pmm_ecadmit","entryentity,client_id,client_secret,entryentity.mallaccount,entryentity.mallpwd,entryentity.uneffectualdate,entryentity.token",new QFilter[]{filter});
    }
}
