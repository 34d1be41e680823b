package kd.scm.pmm.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.pmm.common.consts.EcInitConsts;

/**
 * 电商平台集成方案管理服务
 */
public class PmmEcIscSchemaManageServiceImpl {

	/**
	 * Imports the schema package at the classpath path. Each zip entry "&lt;formId&gt;.json" holds a JSON
	 * array of that integration form's records; a record keeps the id it carries, so a record already
	 * stored is updated, not doubled.
	 *
	 * @param filePath 集成方案包路径，如 /kd/scm/pmm/SCM-JD/SCHEMA/SCHEMA.zip
	 */
	@SuppressWarnings("unchecked")
	public void updateEcIscSchema(String filePath) {
		// An empty path is treated like a missing resource.
		InputStream schema = filePath.isEmpty() ? null : getClass().getResourceAsStream(filePath);
		if (schema == null) {
			throw new KDBizException(String.format(ResManager.loadKDString("集成方案包“%s”不存在。",
					"PmmEcIscSchemaManageServiceImpl_0", "scm-pmm-service"), filePath));
		}
		try (ZipInputStream zip = new ZipInputStream(schema)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				// Every entry name must end in ".json"; the last five characters are dropped, so
				// "a_b.json" gives form "a_b".
				String formId = entry.getName().substring(0, entry.getName().length() - ".json".length());
				// read stops at the end of the current entry, not of the whole zip, so each call
				// gets one file's text.
				List<Map<String, Object>> records = SerializationUtils.fromJsonString(read(zip), List.class);
				DynamicObject[] objects = new DynamicObject[records.size()];
				for (int i = 0; i < objects.length; i++) {
					objects[i] = ORMUtil.newDynamicObject(formId);
					records.get(i).forEach(objects[i]::set);
				}
				// One save per entry, so entries saved before a failure stay saved.
				SaveServiceHelper.save(objects);
			}
		} catch (IOException e) {
			// The path is put in front so the message shows which package failed.
			throw new KDBizException(filePath + ": " + e.getMessage());
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// A read into a non-empty buffer returns at least one byte or -1, so the loop ends only at
		// the end of the entry.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), EcInitConsts.ENCODING_UTF8);
	}
}
