/*
 * Does the host platform's part: gets each facade from ServiceFactory, calls it with the command's
 * input and prints the result as JSON. Run with -Ddb.url pointing at a file database so that one
 * run sees what the last one made.
 *   entities APPID | entities-by-number N1,N2 | generate PARAM.json | delete NUMBER true|false
 *   ext-app APPNUMBER | query PARAM.json
 */
package kd.hdtc.hrdbs.example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hdtc.hrdbs.business.application.external.entity.IFormDesignEntityService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicQueryApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.query.QueryGenParam;

public class HostExample {
    public static void main(String[] args) throws IOException {
        // A missing command becomes the empty string, which no case matches, so the run ends in
        // the default branch with the usage text.
        String command = args.length > 0 ? args[0] : "";
        // A missing argument also becomes the empty string and is passed on as is, except in
        // entities-by-number, which turns it into an empty list.
        String arg = args.length > 1 ? args[1] : "";
        // Fetched once before the switch because generate, delete and ext-app all call this same
        // facade.
        IDynamicMetadataApplicationService metadataService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);
        Object result;
        switch (command) {
            case "entities":
                result = ServiceFactory.getService(IFormDesignEntityService.class).queryEntityNumberByBizAppId(arg);
                break;
            case "entities-by-number":
                // Splitting "" would give a one-element list holding "", so the empty case is
                // caught first; "a,b" becomes ["a", "b"], with no trimming of spaces.
                result = ServiceFactory.getService(IFormDesignEntityService.class)
                        .queryEntityInfoByBizEntityNumberList(arg.isEmpty() ? Collections.emptyList() : Arrays.asList(arg.split(",")));
                break;
            case "generate":
                // The argument is a file path, not JSON text; the file's UTF-8 contents are parsed
                // into MetadataGenParam.
                result = metadataService.generate(SerializationUtils.fromJsonString(read(arg), MetadataGenParam.class));
                break;
            case "delete":
                // The drop-table flag comes from a third argument, which must be given;
                // Boolean.parseBoolean yields true only for "true" in any letter case.
                metadataService.deleteMetadata(arg, Boolean.parseBoolean(args[2]));
                // deleteMetadata returns nothing, so the output only echoes the number, e.g.
                // {"deleted":"N"}.
                result = Collections.singletonMap("deleted", arg);
                break;
            case "ext-app":
                result = Collections.singletonMap("extAppId", metadataService.getOrCreateExtIsvAppId(arg));
                break;
            case "query":
                result = ServiceFactory.getService(IDynamicQueryApplicationService.class)
                        .generatePlatformQuery(SerializationUtils.fromJsonString(read(arg), QueryGenParam.class));
                break;
            default:
                System.err.println("commands: entities APPID | entities-by-number N1,N2 | generate PARAM.json"
                        + " | delete NUMBER true|false | ext-app APPNUMBER | query PARAM.json");
                // Returning here skips the JSON print below, so standard output stays empty.
                return;
        }
        System.out.println(SerializationUtils.toJsonString(result));
    }

    /**
     * Reads the whole file at once; an unreadable path throws IOException out of main.
     */
    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
