// Stand-in for the platform's kd.bos.list.SeqColumnType.
package kd.bos.list;

public enum SeqColumnType {
    NotSeq
}
